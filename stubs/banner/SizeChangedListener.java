// Part of the stand-in for the maker's ad SDK (see com/prisario/adv/BannerAdsContainer.java): told
// when the banner container's size changes.
package banner;

public interface SizeChangedListener {
    void onSizeChanged(int width, int height);
}
