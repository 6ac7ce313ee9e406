/*
 * Deprecated contract for a paging view that is told the total item count.
 */
package com.eltevel.doubao.ui;

@Deprecated
public interface IPager {
    void setTotalCount(int totalCount);

}
