/*
 * Effect action that, when begun, passes a new DocumentaryFilter to notifyFilter with true and
 * then calls notifyDone right away; ending does nothing.
 */
package com.prisario.editor.action;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.editor.filter.DocumentaryFilter;

public class DocumentaryAction extends EffectAction {

	public DocumentaryAction(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void doBegin() {
		notifyFilter(new DocumentaryFilter(), true);
		notifyDone();
	}

	@Override
	public void doEnd() {
	}

}
