/*
 * Callback that receives the layer a touch picked on the cutout's layer view.
 */
package layer;

/**
 * Told when the user touches a layer of the cutout's layer view (it comes to the top).
 */
public interface OnLayerSelectListener {
    void onLayerSelected(CutoutLayer layer);
}
