/*
 * Downloads an image over HTTP on a background thread, then on the main thread writes it as a PNG
 * into the camera folder of external storage. It then asks the media scanner to index the file,
 * dismisses the given popup and shows a success or failure toast. The static helpers saveBitmap,
 * scanMediaFile and isSdCardMounted work without a task instance. saveAndNotify chains them and
 * relies on saveBitmap returning an empty string to signal failure.
 */
package pft.rider.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapSaveTask extends AsyncTask<String, Integer, Bitmap>{
	private Context context;
	// view
	private PopupWindow popupWindow;
	private TextView textView;
	// picture
	private Bitmap bitmap;
	
	public BitmapSaveTask(Context c, PopupWindow w, TextView v) {
		context = c;
		popupWindow = w;
		textView = v;
	}
	
	protected Bitmap downloadBitmap(String... params) {
        String url = params[0];
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setRequestMethod("GET");
            // The 20000 ms limit covers only connecting, and no read timeout is set here. Any
            // status other than 200 disconnects and yields null.
            conn.setConnectTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            InputStream is = conn.getInputStream();
            // decodeStream yields null for data it cannot decode, and the result is also kept in
            // the bitmap field.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (Exception e) {

        }
        // The catch is empty, so after any exception this returns the bitmap field, which is null
        // unless an earlier decode set it.
        return bitmap;
    }
    @Override
    protected Bitmap doInBackground(String... params) {
        return downloadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread with the downloaded image, possibly null; saveBitmap turns a
        // null image into an empty path and so into the failure toast.
        saveAndNotify(bitmap);     
    }

    /**
     * 保存到相册并刷新
     * @param bitmap 要保存的图片
     */
    protected void saveAndNotify(Bitmap bitmap) {
        // The file name is the current time in milliseconds, so a time of 123 gives
        // .../DCIM/Camera/123.png.
        String path = BitmapSaveTask.saveBitmap(bitmap, Environment.getExternalStorageDirectory()
                    + "/DCIM/Camera",String.valueOf(System.currentTimeMillis()));//保存到相册，并命名
        // An empty path means unmounted storage, a null image or a failed write; both branches
        // dismiss the popup before the toast.
        if(path.length() > 0)
        {
            scanMediaFile(path, context);//刷新相册
            popupWindow.dismiss();
            Toast.makeText(context, "成功保存到相册", Toast.LENGTH_SHORT).show();
        }else{
        	popupWindow.dismiss();
        	Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将图片保存为png文件
     * @param bitmap 要保存的图片
     * @param saveDirPath 保存目录
     * @param name 文件名(不含扩展名)
     * @return 返回文件路径，失败时为空字符串
     */
    public static String saveBitmap(Bitmap bitmap, String saveDirPath, String name){
        // The empty string is the failure value that callers such as saveAndNotify test for.
        String pngPath = "";
        if(!isSdCardMounted())
        	return pngPath;
        File saveDirFile = new File(saveDirPath);
        if (!saveDirFile.exists())
            saveDirFile.mkdirs();
        File photoFile = new File(saveDirPath, name + ".png");  
        FileOutputStream fileOutputStream = null;
        try {  
            fileOutputStream = new FileOutputStream(photoFile);
            if (bitmap != null){
            	// PNG is lossless, so the quality value 100 has no effect; the path is set only
            	// after compress reports success.
            	if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)){
            		fileOutputStream.flush();	
            		pngPath = photoFile.toString();
            		System.out.println(pngPath);
            	}
            }
        }
        catch (FileNotFoundException e){
        	// Either exception removes a partly written file, and the stream is still closed in
        	// the finally block.
        	photoFile.delete();
            e.printStackTrace();
        }
        catch (IOException e){
        	photoFile.delete();
            e.printStackTrace();
        }
        finally {
            try{
                if (fileOutputStream != null)
                    fileOutputStream.close();
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }
        // A null bitmap or a failed compress leaves no empty file behind.
        if (pngPath.length() == 0)
            photoFile.delete();
        return pngPath;
    }  
    
    /**
     * 发广播通知系统相册刷新
     * @param mediaFile 文件路径
     * @param context 上下文
     */
    public static void scanMediaFile(String mediaFile, Context context) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(mediaFile);
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }
    public static boolean isSdCardMounted() {
       // A read-only mount reports a different state and so counts as not mounted.
       return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
