/*
 * Hosts an album list layout named by the pageLayout attribute and forwards the list, loading and
 * scroll calls to it. Construction inflates that layout, checks that its root implements
 * IAlbumsComponent, adds it to fill this component, and then routes its album clicks into
 * onAlbumClick, which subclasses override. The delegate is assigned only in parseAttr, so the
 * forwarding methods rely on construction having finished.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.model.entity.AlbumEntity;
import com.eltevel.doubao.ui.IAlbumsComponent;
import com.eltevel.doubao.vs_1_3_10000033.R;

import java.util.List;

/**
 * 专辑列表组件，将调用委托给布局中的 IAlbumsComponent
 */
public abstract class AlbumsComponent extends BaseComponent implements IAlbumsComponent{
    private IAlbumsComponent mDelegateCom;

    public AlbumsComponent(Context context) {
        // With null attributes, pageLayout can only come from the theme; otherwise parseAttr
        // throws IllegalArgumentException.
        this(context,null);
    }

    public AlbumsComponent(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public AlbumsComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // parseAttr must run before init, because init dereferences the delegate that parseAttr
        // assigns.
        parseAttr(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Routes delegate clicks back into this component's onAlbumClick, so a subclass override
        // sees them without registering its own listener.
        mDelegateCom.setOnAlbumClickListener(new OnAlbumClickListener() {
            @Override
            public void onAlbumClick(AlbumEntity album) {
                AlbumsComponent.this.onAlbumClick(album);
            }
        });
    }

    private void parseAttr(Context context, AttributeSet attrs, int defStyle) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Page, defStyle, 0);
        int layoutResId = t.getResourceId(R.styleable.Page_pageLayout, -1);
        // Recycled before the checks, so the typed array is released even when an exception
        // follows.
        t.recycle();
        if (-1 == layoutResId) {
            String detailMessage = "you must specified pageLayout attr.";
            throw new IllegalArgumentException(detailMessage);
        }
        // Inflated without a parent, so it is attached only by the addView call below, which makes
        // it fill this component.
        View v = inflate(context, layoutResId, null);
        if (null == v) {
            String detailMessage = "can not infalte view.";
            throw new IllegalStateException(detailMessage);
        }
        // The root view itself must implement the interface; a container that merely holds such a
        // view is rejected.
        if (!(v instanceof IAlbumsComponent)) {
            String detailMessage = "layout must be an instance of IAlbumsComponent. layout: " + v.getClass().getName();
            throw new IllegalArgumentException(detailMessage);
        }
        mDelegateCom = (IAlbumsComponent) v;
        addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Does nothing here; subclasses override it to act on clicks that init routes from the
     * delegate.
     */
    @Override
    public void onAlbumClick(AlbumEntity album) {

    }

    @Override
    public List<AlbumEntity> getAlbums() {
        return mDelegateCom.getAlbums();
    }

    @Override
    public void notifyDataChange() {
        mDelegateCom.notifyDataChange();
    }

    @Override
    public void setAlbums(List<AlbumEntity> albums) {
        mDelegateCom.setAlbums(albums);
    }

    @Override
    public void addAlbums(List<AlbumEntity> albums){
        mDelegateCom.addAlbums(albums);
    }

    @Override
    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        // Uses the same delegate setter that init called to route clicks into onAlbumClick, so
        // whether both still fire depends on how the delegate keeps listeners.
        mDelegateCom.setOnAlbumClickListener(listener);
    }

    @Override
    public void startLoadingMore(int pageIndex, int pageSize) {
        mDelegateCom.startLoadingMore(pageIndex,pageSize);
    }

    @Override
    public void stopLoadingMore(int pageIndex,int pageSize) {
        mDelegateCom.stopLoadingMore(pageIndex,pageSize);
    }

    @Override
    public void loadingError(int pageIndex,String errorDescription) {
        mDelegateCom.loadingError(pageIndex,errorDescription);
    }

    @Override
    public void setOnLoadingListener(OnLoadingListener listener) {
        mDelegateCom.setOnLoadingListener(listener);
    }

    @Override
    public void unsetOnLoadingListener(OnLoadingListener listener) {
        mDelegateCom.unsetOnLoadingListener(listener);
    }

    @Override
    public void setOnComponentScrollListener(OnComponentScrollListener listener) {
        mDelegateCom.setOnComponentScrollListener(listener);
    }

    @Override
    public void moveSelectionTo(int poision) {
       mDelegateCom.moveSelectionTo(poision);
    }

    @Override
    public int getFirstVisibleItemPosition() {
        return mDelegateCom.getFirstVisibleItemPosition();
    }


}
