/*
 * Supplies PictureSelector with the engines it asks the application for. The image loader is
 * GlideEngine's single shared instance and file compression comes from
 * AppHelper.ImageCompressEngine. Every other factory method, the older CompressEngine one
 * included, answers null.
 */
package engine;

import com.luck.picture.lib.basic.IBridgeLoaderFactory;
import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.ExtendLoaderEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.engine.SandboxFileEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.engine.VideoPlayerEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import app.util.AppHelper;

/**
 * The engines PictureSelector takes from the application (MyApp) when a picker is rebuilt:
 * Glide for images and Luban for compression, as AppHelper.openImagePicker sets them; the
 * picker's defaults for the rest.
 */
public class AppPictureSelectorEngine implements PictureSelectorEngine {
    @Override
    public ImageEngine createImageLoaderEngine() {
        // Hands out the same lazily created GlideEngine on each call, so repeated picker rebuilds
        // reuse one loader object.
        return GlideEngine.createGlideEngine();
    }

    @Override
    public CompressEngine createCompressEngine() {
        // Null here; compression is supplied through createCompressFileEngine below.
        return null;
    }

    @Override
    public CompressFileEngine createCompressFileEngine() {
        // Unlike the image loader, a new compress engine object is made on every call.
        return new AppHelper.ImageCompressEngine();
    }

    @Override
    public ExtendLoaderEngine createLoaderDataEngine() {
        return null;
    }

    @Override
    public VideoPlayerEngine createVideoPlayerEngine() {
        return null;
    }

    @Override
    public IBridgeLoaderFactory onCreateLoader() {
        return null;
    }

    @Override
    public SandboxFileEngine createSandboxFileEngine() {
        return null;
    }

    @Override
    public UriToFileTransformEngine createUriToFileTransformEngine() {
        return null;
    }

    @Override
    public OnInjectLayoutResourceListener createLayoutResourceListener() {
        return null;
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        return null;
    }
}
