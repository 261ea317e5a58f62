/*
 * Lets the user choose a crop region of the image given by the "uri" extra and saves the cropped
 * result as a JPEG at the "tempImageUriPath" path. When the title's confirm button is pressed, the
 * view is clipped and the bitmap is compressed in memory, lowering quality from 100 in steps of 10
 * until it fits about 600 KB. That quality is then written to the file. If either side is over 900
 * px, the file is decoded again with an inSampleSize from ImageTools and overwritten at quality
 * 100. RESULT_OK is set only when the writes finish without an IOException.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.ImageTools;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.view.customview.imagecrop.ClipImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropActivity extends BaseActivity {
    Uri uri;
    /**
     * Static, so it is shared by all instances; it is overwritten in each onCreate. If it is null,
     * confirming just finishes without saving or setting a result.
     */
    private static String tempPath = null;
    private ClipImageView clipImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();
        clipImageView = (ClipImageView) findViewById(R.id.activity_image_crop_original_img);
        Intent i = getIntent();
        tempPath = i.getStringExtra("tempImageUriPath");
        uri = i.getParcelableExtra("uri");
        clipImageView.setImageURI(uri);
        initTitle(-1);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_image_crop_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, true, -1, R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tempPath != null) {
                    //进行剪切操作
                    Bitmap bitmap = clipImageView.clip();
                    // Returns before finish(), so the screen stays open and the user can try
                    // again.
                    if (bitmap == null) {
                        Toast.makeText(mContext, "获取图片失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    FileOutputStream fos = null;
                    ByteArrayOutputStream baos = null;
                    try {
                        //图片的压缩质量
                        int compressRatio = 100;
                        baos = new ByteArrayOutputStream();
                        fos = new FileOutputStream(tempPath, false);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, compressRatio, baos);
                        // 判断图片大小是否大于600K,不够再压
                        while (baos.toByteArray().length / 1024 > 600) {
                            compressRatio -= 10;
                            // 重置baos即让下一次的写入覆盖之前的内容
                            baos.reset();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, compressRatio, baos);
                        }
                        // baos is used only to measure the size; the file gets a fresh encode at
                        // the chosen quality.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, compressRatio, fos);
                        // The flush must happen before the resample step, because that step reads
                        // tempPath back from disk.
                        fos.flush();

                        int dyHeight = bitmap.getHeight();
                        int dxWidth = bitmap.getWidth();

                        // 图片边长超过900则重新采样
                        if (dyHeight > 900 || dxWidth > 900) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // 设置新的图片的边
                            options.outHeight = dyHeight;
                            options.outWidth = dxWidth;
                            int v = ImageTools.calculateInSampleSize(options, 900, 900);
                            options.inSampleSize = v;
                            options.inJustDecodeBounds = false;
                            FileOutputStream reSizeFout = null;
                            try {
                                // 重新取数据
                                bitmap = BitmapFactory.decodeFile(tempPath, options);
                                // Opening with append false truncates the file only after the
                                // decode has read it.
                                reSizeFout = new FileOutputStream(tempPath, false);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, reSizeFout);
                                reSizeFout.flush();
                            } catch (OutOfMemoryError E) {
                                E.printStackTrace();
                            } finally {
                                if (reSizeFout != null) {
                                    try {
                                        reSizeFout.close();
                                    } catch (Exception E) {
                                        E.printStackTrace();
                                    }
                                }
                            }
                        }
                        // An IOException skips this line, so the caller keeps Android's default
                        // result, RESULT_CANCELED.
                        setResult(RESULT_OK);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (baos != null) {
                            try {
                                baos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                finish();
            }
        });
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.clip;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_image_crop;
    }

}
