/*
 * A search bar that behaves differently depending on whether a SearchListener is set. With a
 * listener, an input filter screens what is typed. Every edit reports onSearchChanged or
 * onSearchCleared and shows or hides the clear button, and the keyboard's search action submits
 * the text. Without a listener, tapping the bar opens SearchActivity, and the bar takes a fixed
 * oval theme style. While attached, the bar follows the app theme: onAttachedToWindow registers
 * with ThemeManager and applies the current theme at once, and onDetachedFromWindow unregisters.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import j4.Theme;
import j4.ThemeManager;
import j4.ThemeListener;
import u5.ColorTheme;
import com.prisario.commen.util.StringUtil;

import com.prisario.gallery.activity.SearchActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

/**
 * 搜索条的view
 */
public class SearchView extends LinearLayout
    implements View.OnClickListener, ThemeListener {

  /**
   * Receives the bar's text: onSearchChanged gets the current non-empty text, and onSearchCleared
   * is called when the field becomes empty.
   */
  public interface SearchListener {

    void onSearchChanged(String str);

    void onSearchCleared();
  }

  private EditText editText;
  private TextView hintText;
  private SearchListener listener;
  /**
   * Chooses between the theme's primary and secondary text colour for typed text, but only in the
   * listener branch of onThemeChanged.
   */
  private boolean primaryTextMode = true;
  private ImageView searchIcon;
  private ImageView clearButton;

  public SearchView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public SearchView(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);
    inflate(context, R.layout.layout_search_view, this);
    // This bar is the plain field of the layout, shown in place of the tag field.
    findViewById(R.id.search_view_new).setVisibility(GONE);
    findViewById(R.id.search_view_old).setVisibility(VISIBLE);
    initViews();
  }

  private void initViews() {
    this.searchIcon = (ImageView) findViewById(R.id.search_view_image);
    this.clearButton = (ImageView) findViewById(R.id.search_view_close);
    this.clearButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // The field is cleared only when a listener is set. The resulting empty text reaches
        // afterTextChanged, which reports onSearchCleared and hides this button.
        if (listener != null) {
          editText.setText("");
        }
      }
    });
    this.hintText = (TextView) findViewById(R.id.search_view_hint_text);
    this.editText = (EditText) findViewById(R.id.search_view_edittext);
    this.editText.setFilters(new InputFilter[]{new InputFilter() {
      @Override
      public CharSequence filter(CharSequence charSequence, int i, int i2,
          Spanned spanned, int i3, int i4) {
        // charSequence is the text being inserted. If StringUtil.getIllegalChars returns a
        // non-empty result for it, the edit is refused below with a toast built from that result.
        String photooa = StringUtil.getIllegalChars(charSequence.toString());
        String s;
        if (editText.getText() == null) {
          s = "";
        } else {
          s = editText.getText().toString();
        }
        // If the field is already empty and nothing is being inserted, an empty replacement is
        // returned and no toast is shown.
        if (TextUtils.isEmpty(s) && TextUtils
            .isEmpty(charSequence.toString())) {
          return "";
        }
        // Whitespace as the first input is refused the same way. For example, typing a space into
        // an empty field shows the toast and leaves the field empty.
        if ((photooa != null && !"".equals(photooa)) || ((TextUtils.isEmpty(s) &&
            TextUtils.isEmpty(charSequence.toString().trim())))) {

          ToastUtil.showToast(getContext(),
              String.format(getContext().getString(R.string.rename_input_fliter),
                  photooa));
          return "";
        }
        // Returning null keeps the inserted text unchanged, as the InputFilter contract defines.
        return null;
      }
    }});

    this.editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Changes are reported only when a listener is set. The clear button is shown for any
        // non-empty text and hidden again when the text is empty.
        if (listener != null) {
          String searchText = editText.getText().toString();
          if (TextUtils.isEmpty(searchText)) {
            listener.onSearchCleared();
            clearButton.setVisibility(GONE);
          } else {
            clearButton.setVisibility(VISIBLE);
            listener.onSearchChanged(searchText);
          }
        }
      }
    });

    this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Action id 3 is EditorInfo.IME_ACTION_SEARCH. Returning true consumes every editor
        // action, so the editor's default handling never runs.
        if (i == 3) {
          submitSearch();
        }
        return true;
      }
    });

    setOnClickListener(this);
  }

  private void submitSearch() {
    if (this.listener != null) {
      String searchText = this.editText.getText().toString();
      // Whitespace-only text such as two spaces counts as empty. A toast is shown and the method
      // returns before the keyboard is touched.
      if (TextUtils.isEmpty(searchText) || TextUtils.isEmpty(searchText.trim())) {
        ToastUtil.showToast(getContext(), R.string.search_text_empty);
        return;
      }
      this.listener.onSearchChanged(searchText);
    }
    // The soft keyboard is toggled after a submitted search, and also whenever no listener is set.
    InputMethodManager inputMethodManager = (InputMethodManager) getContext()
        .getSystemService("input_method");
    if (inputMethodManager != null) {
      inputMethodManager.toggleSoftInput(0, 2);
    }
  }

  @Override
  public void onThemeChanged(Theme skinTheme) {
    ColorTheme theme = (ColorTheme) skinTheme;
    // With a listener, the default theme uses a fixed colour and background for the icon, hint and
    // clear button. Other themes use the theme's icon colour. The same colour is multiplied into
    // both images through the LightingColorFilter.
    if (this.listener != null) {
      LightingColorFilter lightingColorFilter;
      int i;
      if (theme.isDefaultTheme()) {
        i = 1308622847;
        setBackgroundResource(R.drawable.shape_search_view_def_bg);
        lightingColorFilter = new LightingColorFilter(1308622847, 1);
      } else {
        setBackgroundResource(R.drawable.selector_oval_bg);
        i = theme.getIconColor();
        lightingColorFilter = new LightingColorFilter(i, 1);
      }
      this.searchIcon.setColorFilter(lightingColorFilter);
      this.editText.setHintTextColor(i);
      this.clearButton.setColorFilter(lightingColorFilter);
      if (this.primaryTextMode) {
        this.editText.setTextColor(theme.getPrimaryTextColor());
      } else {
        this.editText.setTextColor(theme.getSecondaryTextColor());
      }
    } else {
      // Without a listener, the bar is styled as a tap target: the oval background, the theme's
      // icon colour and a fixed colour on the separate hint TextView.
      setBackgroundResource(R.drawable.selector_oval_bg);
      LightingColorFilter lightingColorFilter2 = new LightingColorFilter(theme.getIconColor(), 1);
      this.searchIcon.setColorFilter(lightingColorFilter2);
      this.hintText.setTextColor(-6184543);
      this.editText.setTextColor(theme.getSecondaryTextColor());
      this.clearButton.setColorFilter(lightingColorFilter2);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    ThemeManager.getInstance().addListener(this);
    // The current theme is applied immediately, because a theme change made before attaching never
    // reached this view.
    onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    super.onAttachedToWindow();
  }

  @Override
  public void onClick(View view) {
    // A tap opens SearchActivity only when no listener is set. With a listener, tapping the bar
    // does nothing here.
    if (this.listener == null) {
      AndroidUtil.start(getContext(), SearchActivity.class);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Pairs with the registration in onAttachedToWindow, so the ThemeManager singleton stops
    // calling a detached view.
    ThemeManager.getInstance().removeListener(this);
    super.onDetachedFromWindow();
  }
}
