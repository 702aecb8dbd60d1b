/*
 * Backs the horizontal strip of free layout backgrounds. Position 0 opens an image picker,
 * positions 1 and 2 show built-in icons, and positions 3 to 7 show icons whose full images must be
 * downloaded. Adapter position p shows icon p - 1 and uses downloadUrls[p]. The highlighted
 * position is changed through selectPath after a skin is applied.
 */
package com.prisario.photoeditor.puzzle.editor.template2;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.model.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

final class TemplateAdapter extends RecyclerView.Adapter {

    final TemplatePanel panel;
    private final int templateCount;
    private final List iconPaths;
    public String[] downloadUrls;
    int selected;
    private LayoutInflater inflater;

    TemplateAdapter(TemplatePanel templatePanel, LayoutInflater paramLayoutInflater) {
        panel = templatePanel;
        templateCount = 7;
        iconPaths = new ArrayList<>(templateCount);
        // One slot per adapter position; the first three stay empty because those rows need no
        // download.
        String[] arrayOfString = new String[templateCount + 1];
        arrayOfString[0] = "";
        arrayOfString[1] = "";
        arrayOfString[2] = "";
        // The server is the setting R.string.resource_server.
        String server = templatePanel.activity.getString(R.string.resource_server);
        arrayOfString[3] = server + "toolcollagebg/free_2.jpg";
        arrayOfString[4] = server + "toolcollagebg/free_3.jpg";
        arrayOfString[5] = server + "toolcollagebg/free_4.jpg";
        arrayOfString[6] = server + "toolcollagebg/free_5.jpg";
        arrayOfString[7] = server + "toolcollagebg/free_6.jpg";
        downloadUrls = arrayOfString;
        // Starts on the first built-in icon; a value of 0 would mean no row is highlighted.
        selected = 1;
        inflater = paramLayoutInflater;
        for (int i = 0; i < templateCount; i++)
            iconPaths.add(TemplateParser.getIconPath(i));
    }

    @Override
    public final int getItemCount() {
        return templateCount + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
        // Both view types use the same layout; TemplateViewHolder.bind tells them apart by
        // position.
        return new TemplateViewHolder(panel, inflater.inflate(R.layout.puzzle_free_item, viewgroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TemplateViewHolder) holder).bind(position, selected != 0 && selected == position);
    }

    final void selectPath(String path) {
        // A built-in icon at list index k maps to position k + 1, so icon 1 gives position 2. A
        // path not in the list gives -1 + 1 = 0, the position with no highlight. A match on a
        // download's save path then takes precedence.
        int i = 1 + iconPaths.lastIndexOf(path);
        for (int j = 0; j < downloadUrls.length; j++) {
            if (DownloadManager.getSavePath(downloadUrls[j]).equals(path)) {
                i = j;
                break;
            }
        }

        if (selected != i) {
            int last = selected;
            selected = i;
            notifyItemChanged(last);
            notifyItemChanged(selected);
        }
        panel.recyclerView.scrollToPosition(selected);
    }

    final String getIconPath(int index) {
        return (String) iconPaths.get(index);
    }
}
