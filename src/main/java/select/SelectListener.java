package select;

import com.prisario.gallery.entity.ImageEntity;

/**
 * The selection that a preview in select mode reads and changes (written for its callers: the
 * interface was not in the tree).
 */
public interface SelectListener {
    boolean isSelected(ImageEntity entity);

    void setSelected(ImageEntity entity, boolean selected);
}
