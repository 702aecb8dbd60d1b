/*
 * Reverse-geocodes media rows that have coordinates but no prefixed address, writes each address
 * back into the row's description column, and reports each batch to a listener. Callers fill a
 * shared queue with execute or executeAll, and a worker thread is started when a network is
 * connected. The worker takes tasks from the head of the queue and runs each one. isStarted and
 * mThread, guarded by the model's monitor, decide which worker is current, so stopping or starting
 * a new worker makes an older one exit at its next loop check. When a worker exits it posts a copy
 * of the collected results to the listener.
 */
package com.prisario.gallery.model.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images.ImageColumns;

import com.prisario.commen.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AddressModel
{

	/**
	 * Marks a description as already geocoded; both queries skip rows whose description starts
	 * with it.
	 */
	public static final String ADDRESS_PREFIX = "ADDR:";
	public static final String ADDRESS_COLUMNS = "description";

	/**
	 * Pairs a media row id with the address text written for it.
	 */
	public static class AddressResult
	{
		public int id;
		public String address;

		public AddressResult(int id, String address)
		{
			super();
			this.id = id;
			this.address = address;
		}

	}

	/**
	 * One geocode request for one row; equality uses only id, so execute will not queue a second
	 * task for the same row even if its coordinates differ.
	 */
	class AddressTask implements Runnable
	{

		public int id;
		public double latitude;
		public double longitude;

		@Override
		public void run()
		{
			try
			{
				// Asks for at most one match; a geocoder failure throws and is caught below,
				// leaving the row unchanged.
				List<Address> results = mGeocoder.getFromLocation(latitude, longitude, 1);
				if (results != null && !results.isEmpty())
				{
					Address address = results.get(0);
					String str = address.getAdminArea();
					// Admin area and locality are joined with no separator, and locality is
					// skipped when it is missing or equals the admin area. If the admin area is
					// null, a non-null locality is still not added.
					if (str != null && address.getLocality() != null && !str.equals(address.getLocality()))
					{
						str += address.getLocality();
					}
					// Null becomes empty so a sub-locality can still be appended on its own.
					if (str == null)
					{
						str = "";
					}
					if (address.getSubLocality() != null)
					{
						str += address.getSubLocality();
					}
					// An empty result or the literal placeholder string is not stored, so the row
					// stays eligible on a later run.
					if (!StringUtil.isEmpty(str) && !"unknow_address".equals(str))
					{
						updateAdress(str);
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (obj == null)
			{
				return false;
			}
			if (getClass() != obj.getClass())
			{
				return false;
			}
			AddressTask other = (AddressTask) obj;
			if (id != other.id)
			{
				return false;
			}
			return true;
		}

		/**
		 * The result is recorded first, and then the prefixed text is written into the description
		 * column, which excludes the row from later queries.
		 */
		private void updateAdress(String address)
		{
			mResultList.add(new AddressResult(id, address));
			ContentValues values = new ContentValues();
			values.put(ADDRESS_COLUMNS, ADDRESS_PREFIX + address);
			mContentResolver.update(ContentUris.withAppendedId(ImageStoreUtil.FILE_URI, id), values, null, null);
		}

	}

	ConnectivityManager mConnectivityManager;
	private Geocoder mGeocoder;
	private ContentResolver mContentResolver;
	/**
	 * Shared by caller threads and the worker; the worker removes items only while holding the
	 * queue's lock.
	 */
	private Vector<AddressTask> mRequestQueue = new Vector<AddressTask>();
	private AddressModel.OnAddressLoadedListener listener;
	private boolean isStarted = false;
	/**
	 * Bound to the looper of the thread that constructs the model, so listener callbacks run on
	 * that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Collects results until a finished worker posts them.
	 */
	private List<AddressResult> mResultList = new ArrayList<AddressModel.AddressResult>();
	/**
	 * The only worker allowed to keep looping; reset to null when that worker exits.
	 */
	private AddressThread mThread;

	public AddressModel(Context context)
	{
		mContentResolver = context.getContentResolver();
		// Address text follows the device configuration locale.
		mGeocoder = new Geocoder(context, context.getResources().getConfiguration().locale);
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private synchronized void setStarted(boolean started)
	{
		isStarted = started;
	}

	/**
	 * Replacing mThread makes any older worker fail isCurrent, so it exits after finishing its
	 * current task.
	 */
	private synchronized void startThread()
	{
		isStarted = true;
		mThread = new AddressThread();
		mThread.start();
	}

	private synchronized boolean isCurrent(AddressThread thread)
	{
		return isStarted && mThread == thread;
	}

	public synchronized boolean isStarted()
	{
		return isStarted;
	}

	public void setOnAddressLoadedListener(AddressModel.OnAddressLoadedListener listener)
	{
		this.listener = listener;
	}

	/**
	 * True if any network reports CONNECTED; a null or empty array gives false.
	 */
	public boolean isNetworkAvailable()
	{
		boolean hasConnectivity = false;
		NetworkInfo[] networkInfo = mConnectivityManager.getAllNetworkInfo();
		if (null != networkInfo && networkInfo.length > 0)
		{
			for (int netID = 0; netID < networkInfo.length; netID++)
			{
				if (networkInfo[netID].getState() == NetworkInfo.State.CONNECTED)
				{
					hasConnectivity = true;
					break;
				}
			}
		}
		return hasConnectivity;
	}

	/**
	 * The running worker finishes its current task and then exits, and it still notifies the
	 * listener; pending tasks are dropped.
	 */
	public void onDestory()
	{
		setStarted(false);
		mRequestQueue.clear();
	}

	/**
	 * If a worker is already running, the item waits for it; with no network the item stays queued
	 * until a later start.
	 */
	public void execute(AddressModel.AddressTask item)
	{
		if (!mRequestQueue.contains(item))
		{
			mRequestQueue.add(item);
		}
		if (isNetworkAvailable() && !isStarted())
		{
			startThread();
		}
	}

	/**
	 * Marks the model as stopped so a running worker exits, rebuilds the queue from the store, and
	 * starts a fresh worker.
	 */
	public void executeAll()
	{
		if (isStarted())
		{
			setStarted(false);
		}
		mRequestQueue.clear();
		mRequestQueue.addAll(queryFromUri());
		if (!mRequestQueue.isEmpty() && isNetworkAvailable())
		{
			startThread();
		}
	}

	private AddressModel.AddressTask queryFromUri(Uri uri)
	{
		AddressModel.AddressTask task = null;
		Cursor cursor = mContentResolver.query(uri, new String[] { FileColumns._ID, ImageColumns.LATITUDE, ImageColumns.LONGITUDE,
				ADDRESS_COLUMNS }, ADDRESS_COLUMNS + " not like '" + ADDRESS_PREFIX + "%'", null, null);
		if (cursor.moveToNext())
		{
			task = new AddressTask();
			task.id = cursor.getInt(0);
			task.latitude = cursor.getDouble(1);
			task.longitude = cursor.getDouble(2);
			if (task.latitude == 0 && task.longitude == 0)
			{
				task = null;
			}
		}
		cursor.close();
		return task;
	}

	private List<AddressModel.AddressTask> queryFromUri()
	{
		List<AddressTask> list = new ArrayList<AddressModel.AddressTask>();
		// Selects images and videos whose description is null or not prefixed.
		Cursor cursor = mContentResolver.query(ImageStoreUtil.FILE_URI, new String[] { FileColumns._ID, ImageColumns.LATITUDE, ImageColumns.LONGITUDE,
				ADDRESS_COLUMNS }, FileColumns.MEDIA_TYPE + " in (" + FileColumns.MEDIA_TYPE_IMAGE + ", "
				+ FileColumns.MEDIA_TYPE_VIDEO + ") and (" + ADDRESS_COLUMNS + " is NULL or " + ADDRESS_COLUMNS
				+ " not like '" + ADDRESS_PREFIX + "%')", null, null);
		while (cursor.moveToNext())
		{
			AddressTask item = new AddressTask();
			item.id = cursor.getInt(0);
			item.latitude = cursor.getDouble(1);
			item.longitude = cursor.getDouble(2);
			// Coordinates (0, 0) are treated as "no location" and skipped.
			if (item.latitude == 0 && item.longitude == 0)
			{

			} else
			{
				list.add(item);
			}

		}
		cursor.close();
		return list;
	}

	class AddressThread extends Thread
	{

		@Override
		public void run()
		{
			// The loop stops once this thread is no longer the current one or the model stopped.
			while (isCurrent(this))
			{
				AddressTask item;
				// Checking for an empty queue and removing the head under one lock keeps the check
				// and the removal together.
				synchronized (mRequestQueue)
				{
					if (mRequestQueue.isEmpty())
					{
						break;
					}
					item = mRequestQueue.remove(0);
				}
				// Runs outside the lock so execute can keep adding while a geocode request is in
				// progress.
				item.run();
			}
			synchronized (AddressModel.this)
			{
				// A replaced worker must not reset the newer worker's state.
				if (mThread == this)
				{
					isStarted = false;
					mThread = null;
				}
			}
			// Runs even when the worker stopped early or found nothing, so the listener may
			// receive an empty list.
			notifyAddressLoaded();
		}

	}

	public void notifyAddressLoaded()
	{
		if (listener != null)
		{
			handler.post(new Runnable()
			{

				@Override
				public void run()
				{
					// The listener gets a copy; the shared list is cleared right after, on the
					// handler's thread.
					listener.onAddressLoaded(new ArrayList<AddressResult>(mResultList));
					mResultList.clear();
				}
			});
		}
	}

	public interface OnAddressLoadedListener
	{
		public void onAddressLoaded(List<AddressResult> results);
	}

}
