package com.ak.torch.videoplayer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.download.DownloadListener;
import com.ak.torch.base.download.FileDownloader;
import com.ak.torch.base.view.AdView;
import com.ak.torch.videoplayer.controls.BackgroundLayer;
import com.ak.torch.videoplayer.host.PlayerHost;
import com.ak.base.image.BitmapDecoder;
import com.ak.torch.videoplayer.player.FrameCapture;

import java.io.File;

import org.json.JSONObject;

/**
 * 封面相关处理
 */
public final class CoverLoader implements DownloadListener, FrameCapture.FrameCaptureCallback {
    private PlayerHost host;
    /**
     * The last bitmap shown; onCompleted skips decoding while this is already set.
     */
    private Bitmap cover = null;
    /**
     * Target size stored by loadCover so a download that finishes later can decode at the same
     * size.
     */
    private int width = 0;
    private int height = 0;

    public CoverLoader(PlayerHost host) {
        this.host = host;
    }

    /**
     * 加载封面
     * width 目标控件width
     * height 目标控件height
     * 图片规则：
     * 1、如果有封面图片地址：本地路径直接解码，网络地址下载后解码
     * 2、如果无封面图片地址，则从视频地址截帧
     */
    public final void loadCover(int width, int height) {
        this.width = width;
        this.height = height;
        AdView ad = host.getAdData();
        if (ad == null) {
            return;
        }

        JSONObject extParam = ad.getExtJson();
        // optString gives an empty string when the key is absent, so an ad without a cover address
        // falls through to frame capture.
        String cover = extParam.optString(UrlConstants.coverKey);
        if (!TextUtils.isEmpty(cover)) {
            //封面图本地路径
            if (cover.startsWith(UrlConstants.filePrefix)) {
                BitmapDecoder.init();
                this.cover = BitmapDecoder.decode(new File(Uri.parse(cover).getPath()), this.width, this.height);
                showCover(this.cover);
            }
            //封面图网络地址，下载
            if (cover.startsWith(UrlConstants.httpPrefix) || cover.startsWith(UrlConstants.httpsPrefix)) {
                // The ad id is the download key, so onDownloadComplete and onDownloadFailed
                // ignore other ads' downloads.
                FileDownloader.getInstance().download(cover, StoragePaths.getAdResDir(), "", ad.getAdId(), this);
            }
        } else {
            // Reached only when the cover address is empty; a non-empty address with any other
            // scheme loads nothing.
            FrameCapture.captureFrame(extParam.optString(UrlConstants.videoKey), this);
        }
    }

    @Override
    public final void onCompleted(String key, File file) {
        AdView ad = host.getAdData();
        if (ad == null) {
            return;
        }

        if (ad.getAdId().equals(key)) {
            // Decodes only when no cover bitmap is held yet, so a bitmap already in place is not
            // replaced by the download.
            if (cover == null) {
                BitmapDecoder.init();
                this.cover = BitmapDecoder.decode(file, width, height);
                showCover(this.cover);
            }
        }
    }

    @Override
    public final void onFailed(String key, String err) {
        AdView ad = host.getAdData();
        if (ad == null) {
            return;
        }

        if (ad.getAdId().equals(key)) {
            Logger.log("cover download fail." + "\nkey:" + ad.getAdId());
        }
    }

    @Override
    public final void onFrame(Bitmap bitmap) {
        // The captured frame becomes the cover field, so releaseCover also recycles it.
        this.cover = bitmap;
        showCover(this.cover);
    }

    @Override
    public final void onFailed() {
        AdView ad = host.getAdData();
        if (ad == null) {
            return;
        }

        Logger.log("cover capture fail." + "\nkey:" + ad.getAdId());
    }

    /**
     * 显示视频封面
     */
    private void showCover(Bitmap cover) {
        // Null arrives when decoding or capture yields nothing; a recycled bitmap cannot be drawn,
        // so both cases stop here.
        if (cover == null) {
            return;
        }

        if (cover.isRecycled()) {
            return;
        }

        BackgroundLayer background = host.getComponents().getCoverView();
        if (background == null) {
            return;
        }

        background.applyBackground(new BitmapDrawable(cover));
    }

    //释放封面资源
    public final void releaseCover() {
        // The field still holds the recycled bitmap afterwards, so a later showCover of it stops
        // at the isRecycled check.
        if (cover != null) {
            cover.recycle();
        }
    }
}
