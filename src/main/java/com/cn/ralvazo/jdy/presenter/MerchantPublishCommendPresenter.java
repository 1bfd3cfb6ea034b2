/*
 * Publishes a merchant review. It gives the view a fixed set of rating tags, turns the picked
 * media into local file paths, uploads each image to cloud storage, and then posts the review
 * text, score, merchant id and an encoded list of the uploaded images to the server. The public
 * publishComment is the entry point. With no images it posts at once with an empty images string;
 * otherwise uploadImages starts one asynchronous upload per path, and the upload that finishes
 * last triggers the post. Every outcome returns to the view through publishCommentSuccess or
 * publishCommentFailed.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncodeUtils;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.CommentImageInfo;
import com.cn.ralvazo.jdy.Bean.MerchantCommentTagItem;
import com.cn.ralvazo.jdy.Bean.UploadCloudInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.MerchantPublishCommentView;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.interfaces.OnCloudInfoListener;
import com.cn.ralvazo.jdy.interfaces.OnCloudUploadListener;
import com.cn.ralvazo.jdy.manager.HuaWeiYunManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.FileUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.libbase.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import vn.tungdx.mediapicker.MediaItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MerchantPublishCommendPresenter extends Presenter<MerchantPublishCommentView> {
    /**
     * Each label is paired with a score from 5 down to 1 in that order, so the view receives the
     * tags highest score first.
     */
    public void buildTagList(){
        List<MerchantCommentTagItem> list = new ArrayList<>();
        MerchantCommentTagItem item1 = new MerchantCommentTagItem("非常棒", 5);
        MerchantCommentTagItem item2 = new MerchantCommentTagItem("值得赞", 4);
        MerchantCommentTagItem item3 = new MerchantCommentTagItem("一般般", 3);
        MerchantCommentTagItem item4 = new MerchantCommentTagItem("有些差", 2);
        MerchantCommentTagItem item5 = new MerchantCommentTagItem("糟透了", 1);
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        list.add(item5);
        getView().buildMerchantCommentTagListSuccess(list);
    }

    /**
     * Returns null rather than an empty list when nothing was picked. Otherwise it returns one
     * entry per media item in pick order, and an entry may itself be null when the content
     * resolver gives no path for that item.
     */
    private List<String> buildUploadImagePath(Context context, List<MediaItem> mediaList) {
        if(mediaList == null || mediaList.size() == 0){
            return null;
        }
        List<String> pathList = new ArrayList<>();
        for(MediaItem item : mediaList){
            pathList.add(getFilePathFromContentUri(context, item.getUriOrigin()));
        }
        return pathList;
    }

    /**
     * Chooses by whether any paths came back. For example, two picked photos go through
     * uploadImages, while a null or empty media list skips uploading and posts with images set to
     * "".
     */
    public void publishComment(Context context, String merchantId, String comment, List<MediaItem> mediaList, int score){
        List<String> localImageFileList = buildUploadImagePath(context, mediaList);
        if (localImageFileList != null && localImageFileList.size() > 0) {
            uploadImages(context, merchantId, comment, localImageFileList, score);
        } else {
            publishComment(context, merchantId, comment, score, "");
        }
    }

    /**
     * Queries the content URI and reads the "_data" column of the first row. It returns null when
     * the query gives no cursor, when there are no rows, or when reading the column throws. Past
     * the null check the cursor is closed on every path.
     */
    private String getFilePathFromContentUri(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        String filePath = null;
        if (cursor.moveToFirst()) {
            try {
                int columnIndex = cursor.getColumnIndex("_data");
                filePath = cursor.getString(columnIndex);
            } catch (Exception e) {e.printStackTrace();}
        }
        cursor.close();
        return filePath;
    }

    /**
     * Starts one cloud upload per path and collects the results in upLoadImageInfoList, which all
     * the callbacks share. imageCount is captured up front, so the callback that brings the list
     * to that size knows every image is done. For three paths, the third success to arrive builds
     * the images string and posts the comment, so entries are ordered by completion, not by pick
     * order.
     */
    private void uploadImages(Context context, String mMerchantId, String comment, List<String> mMedia, int mScore) {
        final int imageCount = mMedia.size();
        final List<CommentImageInfo> upLoadImageInfoList = new ArrayList<>();
        for (final String path : mMedia) {
            // An empty path or a missing extension ends the whole method, so the paths after it
            // are not uploaded either.
            if (TextUtils.isEmpty(path)) {
                getView().publishCommentFailed("上传失败");
                return;
            }
            String ext = FileUtils.getExtensionName(path);
            if (TextUtils.isEmpty(ext)) {
                getView().publishCommentFailed("上传失败");
                return;
            }
            // 判断图片大小
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile reads only the image header and fills
            // outWidth and outHeight without allocating pixels. A null bitmap is therefore
            // expected here, and the log below is only informational.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);  // 此时返回的bitmap为null

            if (bitmap == null) {
                Logger.d("uploadImages" , "upload image 通过options获取到的bitmap为空");
            }
            // These are captured as finals so the asynchronous success callback can record the
            // image's pixel size, for example 1080 by 1920 for a portrait photo.
            final int mWidth = options.outWidth;
            final int mHeight = options.outHeight;

            // 上传图片至云端
            HuaWeiYunManager.getInstance().getUploadCloudInfo(context, ext, new OnCloudInfoListener() {
                @Override
                public void onCloudInfoSuccess(UploadCloudInfo uploadCloudInfo) {
                    // A code other than 1, a missing result or missing data all report the same
                    // failure text and stop this image's upload.
                    if (uploadCloudInfo.getCode()!= Constants.REQUEST_RETURN_CODE_SUCCESS){
                        getView().publishCommentFailed("上传失败");
                        return;
                    }

                    UploadCloudInfo.Result rs = uploadCloudInfo.getResult();
                    if(rs == null){
                        getView().publishCommentFailed("上传失败");
                        Logger.d("uploadImages", "API_Video_GetHuaWeiYun result is null ");
                        return;
                    }

                    final UploadCloudInfo.Result.Data data = rs.getData();
                    if (data == null) {
                        getView().publishCommentFailed("上传失败");
                        Logger.d("uploadImages", "API_Video_GetHuaWeiYun data is null ");
                        return;
                    }

                    // Sends the local file to the temporary URL using the content type the slot
                    // was issued for.
                    HuaWeiYunManager.getInstance().uploadFileToCloud(context, data.getTempUploadUrl(), data.getContentType(), path,new OnCloudUploadListener(){
                        @Override
                        public void onCloudUploadSuccess(String url) {
                            CommentImageInfo imageInfo = new CommentImageInfo();
                            imageInfo.setImageFilePath(data.getFilePath());

                            imageInfo.setImageWidth(mWidth);
                            imageInfo.setImageHeight(mHeight);

                            // The public URL is the base URL, then "/", then the storage path. For
                            // example, base "B" and path "p/1.jpg" give "B/p/1.jpg".
                            String commentImagePath = data.getCloudStorageUrl() + "/" + data.getFilePath();
                            Logger.d("onCloudUploadSuccess", ">>mCommentImagePath:" + commentImagePath);
                            imageInfo.setImageUrl(commentImagePath);
                            upLoadImageInfoList.add(imageInfo);
                            // 3. build upload image json
                            if(upLoadImageInfoList.size() == imageCount){
                                String imagesJson = buildUploadImages(upLoadImageInfoList);
                                // 4. publish the comment
                                publishComment(context, mMerchantId, comment, mScore, imagesJson);
                            }
                        }

                        @Override
                        public void onCloudUploadProgress(int percent) {

                        }

                        // A failed upload reports failure while the other images' callbacks keep
                        // running. The list then never reaches imageCount, so the comment is not
                        // posted.
                        @Override
                        public void onCloudUploadError(String logMsg, String tipMsg) {
                            getView().publishCommentFailed("上传失败");
                        }
                    });

                }

                @Override
                public void onCloudInfoError(String errorNo, String errorMsg) {
                    getView().publishCommentFailed("上传失败");
                }
            });
        }
    }

    /**
     * Writes each uploaded image as an entry with cloudPath, imageUrl, imageWidth and imageHeight,
     * keeping list order. It takes the string form of jsonArray and URL-encodes it. A null or
     * empty list gives "".
     */
    private String buildUploadImages(List<CommentImageInfo> list) {
        if(list == null || list.size() == 0){
            return "";
        }

        JsonArray jsonArray = new JsonArray();
        for (CommentImageInfo info : list) {
            JsonObject obj = new JsonObject();
            obj.addProperty("cloudPath", info.getImageFilePath());
            obj.addProperty("imageUrl", info.getImageUrl());
            obj.addProperty("imageWidth", info.getImageWidth());
            obj.addProperty("imageHeight", info.getImageHeight());
            jsonArray.add(obj);
        }

        String uploadImageStr = jsonArray.toString();
        String uploadImages = EncodeUtils.urlEncode(uploadImageStr);
        return uploadImages;
    }

    /**
     * This private overload takes the score before an images string. It posts four form
     * parameters: content, thinkScore as decimal text, shopUserId, and images (the encoded string
     * or ""). A null result or any code other than 1 reports failure with an empty message.
     */
    private void publishComment(final Context context, String merchantId, String content, int thinkScore, String images) {
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("content", content);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("thinkScore", String.valueOf(thinkScore));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("shopUserId", merchantId);
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("images", images);

        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        params.add(param3);
        params.add(param4);

        RequestUtils.getInstance().postAsyn("https://api.app-backend.example/mi/jdy_app/api/think/v1/AppThinkAction!addThink.do",
                new RequestUtils.DataResultCallback<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult baseResult) {
                        if (baseResult == null) {
                            getView().publishCommentFailed("");
                            return;
                        }
                        int code = baseResult.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            getView().publishCommentFailed("");
                            return;
                        }
                        getView().publishCommentSuccess();
                    }
                    @Override
                    public void onError(Request request, Exception e) {
                        // A JsonParseException passes its own message to the view; any other
                        // exception is shown as the network_error string.
                        String errMsg = "";
                        if (e instanceof JsonParseException) {
                            errMsg = e.getMessage();
                        } else {
                            errMsg = context.getString(R.string.network_error);
                        }
                        getView().publishCommentFailed(errMsg);
                    }
                }, params);
    }
}
