package cc.shinichi.library;

import android.content.Context;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import engine.GlideEngine;

/**
 * Stand-in for BigImageViewPager's ImagePreview (the image preview the app calls): not served
 * here. Only the members the app calls; start() shows the images in PictureSelector's served
 * preview, opened at the index given.
 */
public class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();
    private Context context;
    private int index;
    private List<String> imageList = new ArrayList<>();
    private boolean showDownButton;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        this.showDownButton = show;
        return this;
    }

    /** Dragging to close is how PictureSelector's preview always behaves. */
    public ImagePreview setEnableDragClose(boolean enable) {
        return this;
    }

    /**
     * The argument is ignored here; in BigImageViewPager it turns dragging up to close on or off.
     */
    public ImagePreview setEnableUpDragClose(boolean enable) {
        return this;
    }

    public void start() {
        ArrayList<LocalMedia> medias = new ArrayList<>();
        for (String path : imageList) {
            medias.add(LocalMedia.generateLocalMedia(context, path));
        }
        PictureSelector.create(context)
                .openPreview()
                .setImageEngine(GlideEngine.createGlideEngine())
                .isHidePreviewDownload(!showDownButton)
                .startActivityPreview(index, false, medias);
    }
}
