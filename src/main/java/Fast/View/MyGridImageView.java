/*
 * Holds up to nine image or video URL entries and shows them in one of three child panels of an
 * inflated layout. The panel is chosen by entry count: the first for exactly one entry, the second
 * for exactly four, and the third otherwise. Callers add URLs with addImageUrl or addVideoUrl and
 * must then call notifyDataSetChanged, because changing the list alone updates nothing on screen.
 * Each shown cell shows either its image panel or its video panel and loads a thumbnail through
 * the shared ImageHelper at 400 by 400. A tap reports the cell's imageUrl and position to the
 * listener.
 */
package Fast.View;

import Fast.Helper.ImageHelper;
import Fast.Helper.StrHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltadex.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 又一款不规则的ImageView【九宫格用|4宫格用|1宫格用|】
 * */

public class MyGridImageView extends RelativeLayout {
    @SuppressWarnings("unused")
    private static final String TAG = "MyGridImageView";
    /**
     * Caps the list length and sets the number of cell ids looked up per panel.
     */
    private final int VIEW_MAX = 9;
    /**
     * Passed as both width and height to imageHelper.setImageSize.
     */
    private final int SIZE_MAX = 400;
    /**
     * 对外的接口区域 START
     **/
    public ImageHelper imageHelper;

    /**
     * gridImageView监听类.
     */
    public interface MyGridImageListener {
        void onClick(String imageUrl, int itemPostion);
    }

    /**
     * 图片类型：Image【图片】or Video【视频】
     */
    public enum UrlType {
        Image, Video
    }

    /**
     * 需要加载的url类.
     */
    public static class UrlModel implements Serializable {
        public UrlType type = UrlType.Image;
        public String imageUrl = "";
        public String videoUrl = "";

        public UrlModel(UrlType type, String imageUrl) {
            this.type = type;
            this.imageUrl = imageUrl;
        }

        public UrlModel(UrlType type, String imageUrl, String videoUrl) {
            this.type = type;
            this.imageUrl = imageUrl;
            this.videoUrl = videoUrl;
        }
    }

    // 图片列表
    private List<UrlModel> mUrlInfos;

    // 上下文
    private Context mContext;

    private View mMyGridImage_1;
    private View mMyGridImage_4;
    private View mMyGridImage_9;
    // 子ImageView_ID映上序列
    private int[] mMyGridImage_ArraysId = new int[VIEW_MAX];
    // 是否已经添加了视频
    private boolean isAddVideo = false;

    public MyGridImageView(Context context) {
        super(context);
        initThis(context);
    }

    public MyGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis(context);
    }

    public MyGridImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThis(context);
    }

    private void initThis(Context context) {
        // In the layout editor nothing is inflated and mUrlInfos stays null.
        if (isInEditMode())
            return;
        mUrlInfos = new ArrayList<UrlModel>();
        mContext = context;
        initMyGridImage();
        initHelper();
    }


    /**
     * 初始化子视图
     * */
    private void initMyGridImage() {
        // With this view as root, the panel is attached here and the returned view is this layout,
        // so the lookups search the whole panel.
        View currView = View.inflate(mContext, R.layout.fast_view_mygridimageview_panel, this);

        mMyGridImage_1 = currView.findViewById(R.id.MyGridImage_1);
        mMyGridImage_4 = currView.findViewById(R.id.MyGridImage_4);
        mMyGridImage_9 = currView.findViewById(R.id.MyGridImage_9);

        mMyGridImage_1.setVisibility(View.GONE);
        mMyGridImage_4.setVisibility(View.GONE);
        mMyGridImage_9.setVisibility(View.GONE);

        // Cell index i maps to this id. loadMyGridImage_9 looks each id up inside whichever panel
        // is shown and skips ids that panel lacks.
        mMyGridImage_ArraysId[0] = R.id.myGridImage_box0;
        mMyGridImage_ArraysId[1] = R.id.myGridImage_box1;
        mMyGridImage_ArraysId[2] = R.id.myGridImage_box2;
        mMyGridImage_ArraysId[3] = R.id.myGridImage_box3;
        mMyGridImage_ArraysId[4] = R.id.myGridImage_box4;
        mMyGridImage_ArraysId[5] = R.id.myGridImage_box5;
        mMyGridImage_ArraysId[6] = R.id.myGridImage_box6;
        mMyGridImage_ArraysId[7] = R.id.myGridImage_box7;
        mMyGridImage_ArraysId[8] = R.id.myGridImage_box8;
    }

    private void initHelper() {
        // 初始化图片帮助类
        imageHelper = new ImageHelper(mContext);
        imageHelper.setImageSize(SIZE_MAX, SIZE_MAX);
    }

    /**
     * 添加图片Url，放到UrlModel里面
     * */
    public void addImageUrl(String url) {
        // Empty URLs and URLs that StrHelper.isImageFmt rejects are dropped silently. Once nine
        // entries exist, further images are ignored.
        if (StrHelper.isEmpty(url))
            return;
        boolean isImage = false;
        if (StrHelper.isImageFmt(url))
            isImage = true;
        if (isImage) {
            // The size check and the add run under one lock on the list, so the cap of nine is
            // checked and applied together.
            synchronized (mUrlInfos) {
                if (mUrlInfos.size() < VIEW_MAX) {
                    mUrlInfos.add(new UrlModel(UrlType.Image, url));
                }
            }
        }
    }

    /**
     * 添加视频Url【只允许添加一个视频】
     * */
    public void addVideoUrl(String imageUrl, String videoUrl) {
        // Only the first accepted video is kept until clearImageUrl resets isAddVideo. A URL that
        // fails isVideoFmt does not set the flag.
        if (StrHelper.isEmpty(videoUrl))
            return;
        boolean isVideo = false;
        if (StrHelper.isVideoFmt(videoUrl))
            isVideo = true;
        // 由于是4，9，1宫格的GridView
        // 如果多余9个的话，需要丢弃最后一个，但是对于明确的视频显示，只能有一个，其他的丢弃
        if (isVideo && isAddVideo == false) {
            isAddVideo = true;
            synchronized (mUrlInfos) {
                // A video always goes to index 0. On a full list the last entry is removed first.
                // Example: with nine images, image 8 is dropped and the list becomes the video
                // followed by images 0 to 7.
                if (mUrlInfos.size() >= VIEW_MAX) {
                    // 丢弃
                    mUrlInfos.remove(mUrlInfos.size() - 1);
                    mUrlInfos.add(0, new UrlModel(UrlType.Video, imageUrl, videoUrl));
                } else {
                    mUrlInfos.add(0, new UrlModel(UrlType.Video, imageUrl, videoUrl));
                }
            }
        }
    }

    public void addImageUrl(List<String> urls) {
        for (String url : urls) {
            this.addImageUrl(url);
        }
    }

    /**
     * Returns a new list holding the same UrlModel objects. Reordering it leaves this view alone,
     * but changing a model's fields affects what later loads and clicks use.
     */
    public List<UrlModel> getAllUrls() {
        List<UrlModel> urls = new ArrayList<UrlModel>();
        for (int i = 0; i < mUrlInfos.size(); i++) {
            urls.add(mUrlInfos.get(i));
        }
        return urls;
    }

    /**
     * The screen keeps showing the old cells until notifyDataSetChanged runs.
     */
    public void clearImageUrl() {
        isAddVideo = false;
        mUrlInfos.clear();
    }

    /**
     * All three panels are hidden first so only the one matching the new count shows. Counts 2, 3
     * and 5 to 9 all use the third panel, and a count of 0 leaves everything hidden.
     */
    public void notifyDataSetChanged() {
        mMyGridImage_1.setVisibility(View.GONE);
        mMyGridImage_4.setVisibility(View.GONE);
        mMyGridImage_9.setVisibility(View.GONE);

        int count = mUrlInfos.size();
        switch (count) {
            case 0:
                break;
            case 1:
                mMyGridImage_1.setVisibility(View.VISIBLE);
                loadMyGridImage_9(mMyGridImage_1);
                break;
            case 4:
                mMyGridImage_4.setVisibility(View.VISIBLE);
                loadMyGridImage_9(mMyGridImage_4);
                break;
            default:
                mMyGridImage_9.setVisibility(View.VISIBLE);
                loadMyGridImage_9(mMyGridImage_9);
                break;
        }
    }

    /**
     * 加载图片UrlModel
     *
     * @param rootView 根View
     */
    private void loadMyGridImage_9(View rootView) {
        int count = mUrlInfos.size(); // 计算一共需要生成的item个数
        // rows is count divided by 3, rounded up. Example: count 5 gives temp 1, remainder 2, so
        // rows is 2.
        int temp = count / 3;// 计算整的行数
        int rows = temp + (count % 3 == 0 ? 0 : 1);// 计算实际行数（3个item一排）
        // 遍历所有container
        for (int i = 0; i < VIEW_MAX; i++) {
            View layout = rootView.findViewById(mMyGridImage_ArraysId[i]);
            if (layout == null)
                continue;
            // 当前位置
            if (i < count) {
                layout.setVisibility(View.VISIBLE);
                // The position is stored in the tag. The click handler parses it back (defaulting
                // to 0) and reads mUrlInfos at click time, so it sees the list as it is then.
                layout.setTag(i);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            int postion = StrHelper.toInt(view.getTag().toString(), 0);
                            mListener.onClick(mUrlInfos.get(postion).imageUrl, postion);
                        }
                    }
                });

                View imagePancelView = layout.findViewById(R.id.imagePancelView);
                View videoPancelView = layout.findViewById(R.id.videoPancelView);

                // Both sub-panels are hidden before the entry's type selects one, so a cell that
                // showed a video earlier does not keep its video panel.
                imagePancelView.setVisibility(View.GONE);
                videoPancelView.setVisibility(View.GONE);

                ImageView imageDefaultView = (ImageView) imagePancelView.findViewById(R.id.imageDefaultView);
                ImageView videoImageView = (ImageView) videoPancelView.findViewById(R.id.videoImageView);

                switch (mUrlInfos.get(i).type) {
                    case Image:
                        imagePancelView.setVisibility(View.VISIBLE);
                        imageHelper.displayImage(imageDefaultView, mUrlInfos.get(i).imageUrl);
                        break;
                    case Video:
                        videoPancelView.setVisibility(View.VISIBLE);
                        imageHelper.displayImage(videoImageView, mUrlInfos.get(i).imageUrl, 0);
                        break;
                }
            } else {
                // 处理列数只有2(2*3=6)个item的情况，空出第3个item的位置
                if (i / 3 >= rows) {
                    layout.setVisibility(View.GONE);
                } else {
                    layout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private MyGridImageListener mListener;

    /**
     * Setting null stops click reports; the cells keep their click handlers.
     */
    public void setGridImageListener(MyGridImageListener listener) {
        mListener = listener;
    }
}
