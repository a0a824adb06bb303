/*
 * A grid control that lets the user pick images and videos, shows them as thumbnails with delete
 * buttons, and keeps "add" tiles for new picks. Every item, whether a real file or an add tile,
 * lives in the mFileData adapter. resetData rebuilds that list in a fixed order: images, then the
 * add-image tile, then videos or the add-video tile. Clicking an add tile records its position in
 * fileIndex and opens the photo dialog or the video recording dialog. Their callbacks append the
 * chosen file, rebuild the list and pass the type, fileIndex and path to the MultipleFileListener.
 * The dialogs and the adapter are built in the constructors, before any setter that uses them can
 * run.
 */
package Fast.View;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Config.AppConfig;
import Fast.Dialog.MyPhotoDialog;
import Fast.Dialog.MyVideoRecordDialog;
import Fast.Helper.BitmapHelper;
import Fast.Helper.FileHelper;
import Fast.Helper.MediaStoreHelper;
import Fast.Helper.StrHelper;
import Fast.Helper.UtilHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.beltadex.R;

import java.util.ArrayList;
import java.util.List;

public class MyMultipleFile extends MyGridView {
	private Context mContext;
	/** 多文件对象 */
	private V1Adapter<FileModel> mFileData;
	/** 当前操作文件索引 */
	private int fileIndex = 0;
	/** 相片选择窗体 */
	public MyPhotoDialog mPhotoDialog;
	/** 视频录制窗体 */
	public MyVideoRecordDialog mVideoRecordDialog;
	/**
	 * 是否添加录像
	 * */
	private boolean isAddVideo = false;
	/** 上传事件 */
	private MultipleFileListener mMultipleFileListener;
	/** 最大可添加图片数 */
	private int mMaxImageFileCount = 9;
	/** 图片文字可见性 */
	private int mImageTextVisible = View.GONE;
	/** 视频文字可见性 */
	private int mVideoTextVisible = View.GONE;
	/** 设置图片文字 */
	private String mImageText = "添加图片";
	/** 设置视频文字 */
	private String mVideoText = "添加视频";
	/** 是否开启全部视频或图片模式.(当添加了图片，便不可以在添加视频，否则反之亦然) */
	private boolean mMode2to1 = false;

	public MyMultipleFile(Context context) {
		super(context);
		this.initThis(context);
	}

	public MyMultipleFile(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initThis(context);
	}

	public MyMultipleFile(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initThis(context);
	}

	/**
	 * Outside edit mode the dialogs and the adapter are built and the first rebuild runs; in edit
	 * mode every field except mContext keeps its default, so mPhotoDialog and mFileData stay null.
	 */
	private void initThis(Context context) {
		this.mContext = context;
		if (!this.isInEditMode()) {
			this.bindPhoto();
			this.bindShortVideoDialog();
			this.bindMultipleFile();
			this.setHorizontalSpacing(0);
			this.setVerticalSpacing(0);
		}
	}

	/**
	 * 设置多选框的上传事件
	 * */
	public void setMultipleFileListener(MultipleFileListener listener) {
		this.mMultipleFileListener = listener;
	}

	/**
	 * 设置最大图片可添加数
	 * 
	 * @param maxImageFileCount
	 *            最大可添加图片数
	 * */
	public void setMaxImageFileCount(int maxImageFileCount) {
		// A count of zero or less falls back to 4, not to the default of 9, so 0 gives 4. No
		// rebuild runs here, so the grid shows the new limit only after the next resetData.
		this.mMaxImageFileCount = maxImageFileCount > 0 ? maxImageFileCount : 4;
	}

	/**
	 * 设置是否显示图片添加文字
	 * 
	 * @param visibility
	 *            是否显示，View.Visible,View.Invisible,View.Gone
	 * */
	public void setImageTextVisibility(int visibility) {
		this.mImageTextVisible = visibility;
	}

	/**
	 * 设置图片添加文字
	 * 
	 * @param text
	 *            显示的文字
	 * */
	public void setImageText(String text) {
		this.mImageText = text;
	}

	/**
	 * 设置是否显示视频添加文字
	 * 
	 * @param visibility
	 *            是否显示，View.Visible,View.Invisible,View.Gone
	 * */
	public void setVideoTextVisibility(int visibility) {
		this.mVideoTextVisible = visibility;
	}

	/**
	 * 设置视频添加文字
	 * 
	 * @param text
	 *            显示的文字
	 * */
	public void setVideoText(String text) {
		this.mVideoText = text;
	}

	/**
	 * 设置上传图片窗体显示视频图标
	 * 
	 * @param visibility
	 *            是否显示，View.Visible,View.Invisible,View.Gone
	 * */
	public void setPhotoDlgVideoVisibility(int visibility) {
		// Relies on mPhotoDialog having been built by the constructor, which does not happen in
		// edit mode.
		this.mPhotoDialog.setVideoVisibility(visibility);
	}

	/**
	 * 设置是否开启2选1事件
	 * * */
	public void setMode2to1(boolean flag) {
		// Takes effect on the next resetData: in this mode no add-video tile is built, and the
		// add-image tile goes away once any video exists.
		this.mMode2to1 = flag;
	}

	/**
	 * 添加录像权限
	 * 
	 * @param flag
	 *            如果为true，那就代表可以录制视频
	 * */
	public void setAddVideo(boolean flag) {
		this.isAddVideo = flag;
		// The rebuild makes the add-video tile appear or go away at once.
		this.resetData();
	}

	private void bindPhoto() {
		this.mPhotoDialog = new MyPhotoDialog(this.mContext);
		this.mPhotoDialog.setOnVideoListener(new MyPhotoDialog.OnVideoListener() {
			@Override
			public void onSelectedAfter(String path) {
				MyMultipleFile.this.mPhotoDialog.hide();
				// Added with isHttp false, so addVideoFile does not rebuild itself; the resetData
				// that follows moves the video behind the images and the add-image tile.
				MyMultipleFile.this.addVideoFile(path,false);
				MyMultipleFile.this.resetData();
				// Videos come last after the rebuild, so the new video is the last item.
				MyMultipleFile.this.fileIndex = MyMultipleFile.this.mFileData.getCount() - 1;
				if (MyMultipleFile.this.mMultipleFileListener != null) {
					if (MyMultipleFile.this.mMultipleFileListener.onSelected(FileType.Video, MyMultipleFile.this.fileIndex, path)) {
					}
				}
			}

			@Override
			public boolean onSelectedBefore() {
				// Returns true only in two-to-one mode with a real image already present, after
				// showing a toast; otherwise it returns false.
				if (MyMultipleFile.this.mMode2to1) {
					boolean flag = MyMultipleFile.this.isHasImage();
					if (flag) {
						UtilHelper.showToast(MyMultipleFile.this.mContext, "已添加图片,不可添加短视频");
					}
					return flag;
				}
				return false;
			}
		});
		this.mPhotoDialog.setOnPhotoListener(new MyPhotoDialog.OnPhotoListener() {
			@Override
			public void onSelected(String path) {
				MyMultipleFile.this.mPhotoDialog.hide();
				MyMultipleFile.this.addImageFile(path,false);
				MyMultipleFile.this.resetData();
				if (MyMultipleFile.this.mMultipleFileListener != null) {
					// fileIndex still holds the clicked add-image tile's position, which is where
					// the new image lands after the rebuild: with [a, b, add] the tile is at 2,
					// and after the rebuild c sits at 2.
					if (MyMultipleFile.this.mMultipleFileListener.onSelected(FileType.Image, MyMultipleFile.this.fileIndex, path)) {
					}
				}
			}
		});
	}

	private void bindShortVideoDialog() {
		// The output path is built once, while the control is constructed, from the current camera
		// directory, a random name and an .mp4 suffix. It is set on the dialog before any
		// recording.
		String path = AppConfig.get(this.mContext).getCurrCameraDir() + "/" + FileHelper.getRndName() + ".mp4";
		this.mVideoRecordDialog = new MyVideoRecordDialog(this.mContext);
		this.mVideoRecordDialog.setOutputFile(path);
		this.mVideoRecordDialog.setVideoRecordListener(new MyVideoRecordDialog.MyVideoRecordListener() {
			@Override
			public void onSuccess(String src) {
				MyMultipleFile.this.addVideoFile(src,false);
				MyMultipleFile.this.resetData();
				if (MyMultipleFile.this.mMultipleFileListener != null) {
					// The add-video tile sits right after the images and the add-image tile, so
					// the recorded video takes its place: with [a, addImage, addVideo] the tile is
					// at 2, and after the rebuild the video is at 2.
					if (MyMultipleFile.this.mMultipleFileListener.onSelected(FileType.Video, MyMultipleFile.this.fileIndex, src)) {
					}
				}
			}

			@Override
			public void onFail(String err) {
				UtilHelper.showToast(MyMultipleFile.this.mContext, err);
			}
		});
	}

	/**
	 * 添加图片文件
	 * @param fileAddress 文件本地地址,可能是一个文件在sd卡内的地址,或者是已经上传生成的图片获取地址,由isHttp指定
	 * @param isHttp 是否是已上传过的图片地址
	 * */
	public void addImageFile(String fileAddress,boolean isHttp) {
		FileModel fileModel = new FileModel(fileAddress, FileType.Image,isHttp);
		this.mFileData.add(fileModel);
		// A local address stays at the end of the list until the caller runs resetData, as the
		// dialog callbacks do; a remote address triggers the rebuild here, so it moves ahead of
		// the add tiles.
		if(isHttp){
			this.resetData();
		}
	}

	/** 添加视频文件 * */
	public void addVideoFile(String fileAddress,boolean isHttp) {
		FileModel fileModel = new FileModel(fileAddress, FileType.Video,isHttp);
		this.mFileData.add(fileModel);
		if(isHttp){
			this.resetData();
		}
	}
	
	/**更新远程图片地址*/
	public void updateRemoteFile(int position,String fileUrl){
		// position indexes the adapter list directly, so add tiles are counted too; only
		// fileRemoteAddress changes, and isHttp keeps its value.
		if(this.mFileData.get(position) != null){
			this.mFileData.get(position).fileRemoteAddress =fileUrl;
		}
	}

	/**
	 * 清除多文件
	 * */
	public void clearFile() {
		// Add tiles are removed as well, and no rebuild follows here, so this call does not put
		// them back.
		this.mFileData.clear();
	}

	/**
	 * 获取文件集合
	 * @return 已添加的文件列表(不含添加按钮项)
	 * */
	public List<FileModel> getFileList() {
		List<FileModel> list = new ArrayList<FileModel>();
		for (FileModel fileModel : this.mFileData.getList()) {
			if (!fileModel.isAdd) {
				list.add(fileModel);
			}
		}
		return list;
	}
	
	/**
	* 获取远程文件地址字符串
	* @param split 分割符 
	* @return 以分割符连接的远程文件地址
	* */
	public String getFileRemoteStrArray(String split) {
		String strArray = "";
		for (FileModel fileModel : this.mFileData.getList()) {
			if (!fileModel.isAdd) {
				// Each real item adds the separator and then its remote address; local items still
				// hold the empty default remote address, so they add only the separator.
				strArray += split + fileModel.fileRemoteAddress;
			}
		}
		// The leading separator is cut off: with split "," and addresses a and b, ",a,b" becomes
		// "a,b"; a list with no real items gives "".
		return !StrHelper.isEmpty(strArray) ? strArray.substring(String.valueOf(split).length(), strArray.length()) : "";
	}
			
	/**
	* 获取本地文件地址字符串
	* @param split 分割符 
	* @return 以分割符连接的sd卡本地文件地址
	* */
	public String getFileLocalStrArray(String split) {
		String strArray = "";
		for (FileModel fileModel : this.mFileData.getList()) {
			if (!fileModel.isAdd) {
				strArray += split + fileModel.fileLocalAddress;
			}
		}
		return !StrHelper.isEmpty(strArray) ? strArray.substring(String.valueOf(split).length(), strArray.length()) : "";
	}

	/**
	 * Sorts the real items into images and videos and rebuilds the adapter list in display order,
	 * adding add tiles where the limits allow. Items of type Audio match neither case, so a
	 * rebuild leaves them out.
	 */
	private void resetData() {
		List<FileModel> tempImageList = new ArrayList<FileModel>();
		List<FileModel> tempVideoList = new ArrayList<FileModel>();
		for (FileModel fileModel : this.mFileData.getList()) {
			if (!fileModel.isAdd) {
				switch (fileModel.fileType) {
				case Video:
					tempVideoList.add(fileModel);
					break;
				case Image:
					tempImageList.add(fileModel);
					break;
				}
			}
		}
		this.mFileData.clear();
		this.mFileData.add(tempImageList);
		if (this.mMode2to1) {
			// In two-to-one mode any video hides the add-image tile, and there is never an
			// add-video tile; new videos can only come through the photo dialog's video listener.
			if (tempVideoList.size() == 0 && tempImageList.size() < this.mMaxImageFileCount) {
				this.mFileData.add(new FileModel(true, FileType.Image));
			}
			if (tempVideoList.size() > 0) {
				this.mFileData.add(tempVideoList);
			}
		} else {
			// With a limit of 9, three images get an add tile after them, while nine images get
			// none.
			if (tempImageList.size() < this.mMaxImageFileCount) {
				this.mFileData.add(new FileModel(true, FileType.Image));
			}
			// The add-video tile appears only while there are no videos and isAddVideo is set.
			// Otherwise the video list, which may be empty, is added, so at most one video can be
			// added through the tile.
			if (tempVideoList.size() == 0 && this.isAddVideo) {
				this.mFileData.add(new FileModel(true, FileType.Video));
			} else {
				this.mFileData.add(tempVideoList);
			}
		}
		this.mFileData.notifyDataSetChanged();
	}

	private void bindMultipleFile() {
		// The adapter inflates each cell from the item layout and is bound to this grid; its
		// listener below handles clicks and drawing.
		this.mFileData = new V1Adapter<MyMultipleFile.FileModel>(this.mContext, R.layout.fast_view_mymultiplefile_item);
		this.mFileData.bindTo(this);
		this.mFileData.bindListener(new V1Adapter.V1AdapterListener<FileModel>() {
			@Override
			public void Item_Click(ViewHolder view, final FileModel src, final int position) {
				/** 添加形式 */
				switch (src.fileType) {
				case Image:
					if (src.isAdd) {
						// Only add tiles react to clicks; their position is saved before the
						// dialog opens so that the selection callback can report it.
						MyMultipleFile.this.fileIndex = position;
						MyMultipleFile.this.mPhotoDialog.show();
					}
					break;
				case Video:
					if (src.isAdd) {
						MyMultipleFile.this.fileIndex = position;
						MyMultipleFile.this.mVideoRecordDialog.show();
					}
					break;
				}
			}

			@Override
			public void Item_View(ViewHolder view, final FileModel src, final int position) {
				/** 添加相片形式 */
				view.hide("addImage");
				/** 添加视频形式 */
				view.hide("addVideo");
				/** 视频形式 */
				view.hide("video");
				/** 删除 */
				view.hide("del");
				/** 图片 */
				view.hide("image");
				// Each bind starts with every part hidden, so what shows depends only on src and
				// the text settings.
				view.get("imageText").setVisibility(MyMultipleFile.this.mImageTextVisible);
				view.get("videoText").setVisibility(MyMultipleFile.this.mVideoTextVisible);
				view.setText("imageText", MyMultipleFile.this.mImageText);
				view.setText("videoText", MyMultipleFile.this.mVideoText);
				final ImageView image = view.getImage(R.id.image);
				switch (src.fileType) {
				case Image:
					if (src.isAdd) {
						view.show("addImage");
					} else {
						view.show("image");
						if (src.isHttp) {
							MyMultipleFile.this.mFileData.imageHelper.displayImage(image, src.fileRemoteAddress);
						} else {
							// Local images are decoded from the file with a 300 by 300 request;
							// remote ones are loaded through the adapter's image helper.
							Bitmap bitmap = BitmapHelper.getBitmap(src.fileLocalAddress, 300, 300);
							image.setImageBitmap(bitmap);
						}
					}
					break;
				case Video:
					if (src.isAdd) {
						view.show("addVideo");
					} else {
						// A video shows both its marker and a thumbnail in the shared image view,
						// taken from the media store for a local file.
						view.show("video");
						view.show("image");
						if (src.isHttp) {
							MyMultipleFile.this.mFileData.imageHelper.displayImage(image, src.fileRemoteAddress);
						} else {
							Bitmap bitmap = MediaStoreHelper.getVideoThumbnail(src.fileLocalAddress);
							image.setImageBitmap(bitmap);
						}
					}
					break;
				}
				if (!src.isAdd) {
					view.show("del");
					view.get("del").setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// position is captured when the cell is bound; after removal the
							// rebuild restores the add tiles, so deleting one of nine images
							// brings back the add-image tile.
							MyMultipleFile.this.mFileData.remove(position);
							MyMultipleFile.this.resetData();
						}
					});
				}
			}
		});
		this.resetData();
	}

	/** 文件类型 * */
	public enum FileType {
		Video, Audio, Image
	}

	/** 文件状态 * */
	public enum UploadState {
		None, Ready, Start, Uploading, Success, Fail
	}

	/** 文件上传事件 * */
	public interface MultipleFileListener {
		/** 选择后 * */
		public boolean onSelected(FileType type, int i, String path);
	}

	/** 节点元素 * */
	public class FileModel {
		/** 是否添加新文件,即check类型 **/
		public boolean isAdd = false;
		/** 是否是已缓存过的http图片地址 */
		public boolean isHttp = false;
		/** 本地文件地址,位于sd卡的地址 */
		public String fileLocalAddress = "";
		/** 远程文件地址,可以通过网络访问的地址 */
		public String fileRemoteAddress = "";
		/** 文件类型 **/
		public FileType fileType = FileType.Image;

		/**
		 * 构造函数
		 * @param fileAddress 文件地址,可能是sd卡中的地址,或者是已上传的网络地址,具体由isHttp来决定
		 * @param fileType 文件类型
		 * @param isHttp 是否是一个已上传过的网络地址
		 * */
		public FileModel(String fileAddress, FileType fileType, boolean isHttp) {
			// Only one of the two addresses is set, chosen by isHttp; the other keeps its empty
			// default.
			if (isHttp) {
				this.fileRemoteAddress = fileAddress;
			} else {
				this.fileLocalAddress = fileAddress;
			}
			this.fileType = fileType;
			this.isHttp = isHttp;
		}

		/**
		 * Builds an add tile, which has no address; fileType decides which dialog a click opens.
		 */
		public FileModel(boolean isAdd, FileType fileType) {
			this.isAdd = isAdd;
			this.fileType = fileType;
		}

		public FileModel() {
			this.fileType = FileType.Image;
		}
	}

	/**
	 * 是否存在视频
	 * */
	public boolean isHasVideo() {
		// Add tiles are skipped, so only real files count.
		for (FileModel fileModel : this.mFileData.getList()) {
			if (!fileModel.isAdd && fileModel.fileType == FileType.Video) {
				return true;
			}
		}
		return false;
	}

	/***
	 * 是否存在相片
	 * */
	public boolean isHasImage() {
		for (FileModel fileModel : this.mFileData.getList()) {
			if (!fileModel.isAdd && fileModel.fileType == FileType.Image) {
				return true;
			}
		}
		return false;
	}
}
