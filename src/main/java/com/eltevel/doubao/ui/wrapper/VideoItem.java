/*
 * A card view for one video. It inflates its layout and caches the child views, and setVideo fills
 * in the text and starts the thumbnail load. A click on the card or on its play button reports
 * ACTION_PLAY for the current video. The loading callbacks switch visibility among the loading,
 * content, empty and reload views, and the reload button asks the loading listener for a new load.
 * Every constructor passes through the three-argument one, so init always runs before any view
 * field is used.
 */
package com.eltevel.doubao.ui.wrapper;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IVideoDetailComponent;

public class VideoItem extends FrameLayout implements IVideoDetailComponent {

    private static final String TAG = VideoItem.class.getSimpleName();
    private VideoItemEntity mVideo;

    private ImageWorkWrapper mImageWorker;

    private OnVideoActionListener mListener;

    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mPlayTimes;
    private TextView mCommentTimes;
    private ImageView mThumbnail;
    private Button mPlay;

    private ILoadingComp.OnLoadingListener mLoadingListener;
    // loading
    private View mLoading;
    // empty
    private View mEmpty;
    // reload
    private View mReloadContainer;
    private Button mReload;
    // content
    private View mContent;

    public VideoItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VideoItem(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public VideoItem(Context context) {

        this(context, null);
    }

    void init() {

        // The worker instance is kept for the view's lifetime and used by setVideo to fetch the
        // thumbnail.
        mImageWorker = ImageWorkWrapper.getInstance(null, 0, 0);

        // inflater content
        inflate(getContext(), R.layout.video_item_content, this);

        // clicking the whole item plays the video
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                performPlay();

            }
        });

        mPlay = (Button) findViewById(R.id.play_now);
        mPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                performPlay();

            }
        });

        mTitle = (TextView) findViewById(R.id.title);
        mSubTitle = (TextView) findViewById(R.id.sub_title);

        // default thumbnail
        mThumbnail = (ImageView) findViewById(R.id.video_thumbnail);
        mThumbnail.setScaleType(ImageView.ScaleType.CENTER);
        // A centered placeholder stays until updateImage swaps in the loaded bitmap.
        mThumbnail.setImageResource(R.drawable.video_thumbnail_play);

        mPlayTimes = (TextView) findViewById(R.id.play_times);
        mCommentTimes = (TextView) findViewById(R.id.comment_times);

        // content container
        mEmpty = findViewById(android.R.id.empty);
        mLoading = findViewById(R.id.loading);
        mReloadContainer = findViewById(R.id.reload_container);

        mContent = findViewById(R.id.content);

        // reload button
        mReload = (Button) findViewById(R.id.reload);
        mReload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                performReload();
            }
        });

    }

    protected void performReload() {

        if (mLoadingListener != null) {
            // Zero page index and size are sent as the reload request.
            mLoadingListener.onRequestLoadingMore(0, 0);
        }

    }

    protected void performPlay() {

        if (mListener != null) {
            // The external listener is told first, then this view's own onVideoAction hook runs;
            // mVideo is null if setVideo has not been called.
            mListener.onVideoAction(mVideo, OnVideoActionListener.ACTION_PLAY);
        }

        onVideoAction(mVideo, OnVideoActionListener.ACTION_PLAY);
    }

    @Override
    public void setVideo(VideoItemEntity video) {

        this.mVideo = video;
        // Maps the container channel id to a video type; TopVideoNamer uses that type to choose
        // which fields become the title and subtitle.
        final int videoType = VideoType.challel2VideoType(video.getContainerChannelId());
        if (DouBaoApplication.VIDEO_TYPE_TV == videoType) {
            // These settings stay on the view, and later calls for other video types do not reset
            // them.
            mSubTitle.setVisibility(View.GONE);
            mTitle.setMaxLines(2);
            mTitle.setSingleLine(false);
            // TextView filters also apply to setText, so a TV title already cut to 20 characters
            // by TopVideoNamer is shown with at most 15.
            mTitle.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(15)
            });
        }
        mTitle.setText(TopVideoNamer.toTitle(video, videoType));
        mSubTitle.setText(TopVideoNamer.toSubTitle(video, videoType));

        // Concatenating with an empty string makes the count a String; TextView.setText(int) would
        // instead treat the number as a string resource id.
        mPlayTimes.setText("" + video.getPlayTimes());
        mCommentTimes.setText("" + video.getCommentCount());

        // Load Image
        mImageWorker.loadImage(video.getPicUrl(), mThumbnail);

    }

    @Override
    public void onVideoAction(VideoItemEntity video, int actionType) {

    }

    @Override
    public void setOnVideoActionListener(OnVideoActionListener listener) {
        mListener = listener;

    }

    @Override
    public void updateImage(ImageResEntity archive) {

        // Switches from the placeholder's CENTER scaling so the loaded bitmap fills the thumbnail
        // area.
        mThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        mThumbnail.setImageBitmap(archive.getBitmap());

    }

    @Override
    public void startLoadingMore(int pageIndex, int pageSize) {

        // Content becomes INVISIBLE rather than GONE so its space stays reserved while the spinner
        // shows; empty and reload are removed with GONE.
        if (mLoading.getVisibility() != View.VISIBLE) {
            mLoading.setVisibility(View.VISIBLE);
        }

        // set content = false
        if (View.GONE != mContent.getVisibility())
            mContent.setVisibility(View.INVISIBLE);

        // set empty = false
        if (View.GONE != mEmpty.getVisibility())
            mEmpty.setVisibility(View.GONE);

        // set reload = false
        if (View.GONE != mReloadContainer.getVisibility())
            mReloadContainer.setVisibility(View.GONE);

    }

    @Override
    public void stopLoadingMore(int pageIndex, int pageSize) {

        // set content = true
        if (View.VISIBLE != mContent.getVisibility())
            mContent.setVisibility(View.VISIBLE);

        // set loading = false
        if (View.INVISIBLE != mLoading.getVisibility())
            mLoading.setVisibility(View.INVISIBLE);

        // set empty = false
        if (View.INVISIBLE != mEmpty.getVisibility())
            mEmpty.setVisibility(View.INVISIBLE);

        // set reload = false
        if (View.INVISIBLE != mReloadContainer.getVisibility())
            mReloadContainer.setVisibility(View.INVISIBLE);

    }

    @Override
    public void loadingError(int pageIndex, String message) {

        // set reload = true
        if (View.INVISIBLE != mReloadContainer.getVisibility())
            mReloadContainer.setVisibility(View.VISIBLE);

        // set loading = false
        if (View.INVISIBLE != mLoading.getVisibility())
            mLoading.setVisibility(View.INVISIBLE);

        // set empty = false
        if (View.INVISIBLE != mEmpty.getVisibility())
            mEmpty.setVisibility(View.INVISIBLE);

        // set content = false
        if (View.INVISIBLE != mContent.getVisibility())
            mContent.setVisibility(View.INVISIBLE);

    }

    @Override
    public void setOnLoadingListener(ILoadingComp.OnLoadingListener listener) {

        mLoadingListener = listener;

    }

    @Override
    public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener listener) {

        // Clears whatever listener is set, whichever listener is passed in.
        mLoadingListener = null;

    }

}
