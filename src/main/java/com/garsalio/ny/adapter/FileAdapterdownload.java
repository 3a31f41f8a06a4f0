/*
 * Lists remote files by name and downloads one when its download button is tapped. The tap starts
 * a background thread that calls FileDownloader, then posts a toast back to the UI thread through
 * the activity given to setContext. Result 0 shows the save path, and result 2 says the file
 * already exists. The class also holds its own downloadFile, which fetches a URL with GET and
 * streams it into a file made by createFile, returning 0 or 1.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.utils.FileDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class FileAdapterdownload extends BaseQuickAdapter<String, BaseViewHolder> {

    Activity context;

    public FileAdapterdownload(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }
    public void setContext(Activity context) {
        this.context = context;
    }
    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        // Shows the part after the last slash; the same split is kept below so the thread can
        // reuse the name.
        helper.setText(R.id.filename, item.split("/")[item.split("/").length-1]);
        Log.d("TAG", "convert: item === " + item);
        String[] split = item.split("/");
        helper.getView(R.id.fileDownload).setOnClickListener(view -> {
            // Network work runs off the main thread because Android forbids it there. The toasts
            // go back through runOnUiThread because they must be shown on the UI thread.
            new Thread(){
                @Override
                public void run() {
                    // This relative folder is passed to FileDownloader and is also shown in the
                    // success toast, as in "nongtian/report.pdf".
                    String  s="nongtian/";
                    int result = new FileDownloader().downloadFile(s, split[split.length-1], item);
                    System.out.println("result="+result);
                    Log.d("TAG", "result============"+result);
                    // Results other than 0 and 2 show no message.
                    if (result==0){
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "保存路径：" + s + split[split.length - 1], Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                    if (result==2){
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "文件已经存在", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                }
            }.start();

        });
    }
    /**
     * Saves urlPath to filePath + newFileName, so ("dir/", "a.pdf", url) writes "dir/a.pdf". Only
     * a 200 response is saved, and other codes, bad URLs and I/O errors all give 1.
     */
    public int downloadFile(String filePath,String newFileName,String urlPath) {
        String str = filePath;  //要保存的地址
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection con = null;
        boolean saved = false;
        // Only the connect step has a 6000 ms limit, and no read timeout is set.
        try {
            //构造URL
            URL url = new URL(urlPath);
            //打开连接
            con = (HttpURLConnection) url.openConnection();
            //设置请求的方式
            con.setRequestMethod("GET");
            //设置请求的超时时间
            con.setConnectTimeout(6000);
            //获取网络响应码
            if (con.getResponseCode() == 200) {//200表示请求成功
                //获取返回的数据
                input = con.getInputStream();
                // createFile ignores whether the file already existed, and FileOutputStream then
                // truncates it, so an old copy is overwritten.
                File file = createFile(str + newFileName);
                //文件输出流
                output = new FileOutputStream(file);
                //每次存放1024个字节
                byte b[] = new byte[1024];
                int temp;
                // read returns up to 1024 bytes, or -1 at the end, and only the count actually
                // read is written, so the last partial chunk is not padded.
                while ((temp = input.read(b)) != -1) {
                    output.write(b, 0, temp);
                }
                output.flush();      //刷新数据
                input.close();       //关闭输入流
                saved = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The return in finally overrides the try block. The result is 0 only when the whole
            // body was written and output closes, else 1. disconnect also releases the input stream.
            if (con != null) {
                con.disconnect();
            }
            try {
                if (output != null) {
                    output.close();
                }
                System.out.println(saved ? "success" : "fail");
                return saved ? 0 : 1;   //0 下载成功, 1 下载失败
            } catch (IOException e) {
                System.out.println("fail");
                e.printStackTrace();
                return 1;   //下载失败
            }
        }
    }

    /**
     * 创建新文件
     */
    public File createFile(String str){
        // createNewFile makes the file only if it is absent and needs the parent folder to exist.
        // An IOException is printed and the File is returned anyway, so failure only shows up when
        // the caller opens it.
        File destfile = new File(str);
        try {
            destfile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return destfile;
    }
}
