// Stand-in for the quick-adapter library's multi-type item: an item that names its own view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /**
     * The item's view type, the key that BaseMultiItemQuickAdapter.addItemType maps to a layout.
     */
    int a();
}
