/*
 * Directory browser view. setRootDir records a root and, once storage read permission is held,
 * lists it. Tapping a folder lists that folder, and tapping anything else goes to the file
 * listener. loadFileList is the single place that changes currentDir, updates the path label and
 * refills the adapter. canGoBack and goBack walk back up toward the recorded root.
 */
package com.valnovik.component.filemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManagerView extends FrameLayout {
    private TextView tvCurrentPath;
    private RecyclerView rvFileList;
    private MyAdapter adapter;
    private File rootDir;
    private File currentDir;
    private OnFileClickListener onFileClickListener;

    public FileManagerView(@NonNull Context context) {
        super(context);
        init();
    }

    public FileManagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FileManagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Attached directly to this FrameLayout, so the child lookups below search the inflated
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_file_manager, this, true);
        tvCurrentPath=findViewById(R.id.tv_current_path);
        rvFileList=findViewById(R.id.rv_file_list);
        adapter = new MyAdapter(getContext());
        rvFileList.setAdapter(adapter);
        // Positions come from the adapter, and getItem returns null for a stale or out-of-range
        // position, which is ignored.
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            File file=adapter.getItem(position);
            if(file==null){
                return;
            }
            if(file.isDirectory()){
                loadFileList(file);
            }else{
                if(onFileClickListener!=null){
                    onFileClickListener.onFileClick(file);
                }
            }
        });
    }

    /**
     * 设置根目录
     */
    public void setRootDir(String rootDirStr){
        rootDir=new File(rootDirStr);
        // When permission is already held, the list loads at once. Otherwise it loads only if the
        // request grants everything, and a refusal leaves the list unchanged.
        if(PermissionUtils.isGranted("android.permission.READ_EXTERNAL_STORAGE")){
            loadFileList(rootDir);
        }else{
            PermissionUtils.permission("android.permission.READ_EXTERNAL_STORAGE")
                    .callback((isAllGranted, granted, deniedForever, denied) -> {
                        if(isAllGranted){
                            loadFileList(rootDir);
                        }
                    }).request();
        }
    }

    private void loadFileList(File dir){
        // A null dir, which goBack passes at the filesystem root, or a plain file is ignored,
        // leaving currentDir and the list as they were.
        if(dir==null||dir.isFile()){
            return;
        }
        currentDir = dir;
        tvCurrentPath.setText(dir.getAbsolutePath());
        // listFiles returns null for an unreadable directory, which the adapter turns into an
        // empty list. Entries keep the order that listFiles gives.
        File[] files=dir.listFiles();
        adapter.setFileList(files);
    }

    /**
     * 判断是否可以回到上一级目录
     */
    public boolean canGoBack(){
        if(rootDir==null){
            return false;
        }
        if(currentDir==null){
            return false;
        }
        // Paths are compared as absolute strings. For example, root /sdcard with current
        // /sdcard/Download gives true, and after goBack reaches /sdcard it gives false.
        if (rootDir.getAbsolutePath().equals(currentDir.getAbsolutePath())) {
            return false;
        }
        return true;
    }

    /**
     * 回到上一级目录
     */
    public void goBack(){
        // Does not check canGoBack itself. If no directory has been loaded yet, currentDir is null
        // and this throws.
        loadFileList(currentDir.getParentFile());
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        private final ImageView ivIcon;
        private final TextView tvFilename;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvFilename = itemView.findViewById(R.id.tv_filename);
        }
    }

    public static class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private Context context;
        private List<File> fileList;
        private AdapterView.OnItemClickListener listener;

        public MyAdapter(Context context) {
            this.context=context;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_file_list,parent,false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            view.setOnClickListener(v -> {
                if(listener!=null){
                    // Reports the holder's layout position in the AdapterView listener shape, with
                    // a null parent and the item view's id.
                    listener.onItemClick(null, v, viewHolder.getLayoutPosition(), v.getId());
                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // fileList is non-null here because getItemCount reports zero until setFileList has
            // run.
            File file=fileList.get(position);
            holder.ivIcon.setImageResource(file.isDirectory()? R.mipmap.fm_icon_folder
                    : R.mipmap.fm_icon_file);
            holder.tvFilename.setText(FileUtils.getFileName(file));

        }

        @Override
        public int getItemCount() {
            return fileList!=null?fileList.size():0;
        }

        /**
         * Reuses one list and copies the array into it. A null array leaves the list empty, and
         * notifyDataSetChanged redraws every row.
         */
        public void setFileList(File[] files) {
            if(fileList==null){
                fileList=new ArrayList<>();
            }
            fileList.clear();
            if(files!=null){
                for(File file: files){
                    fileList.add(file);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * 获取指定位置的file
         */
        public File getItem(int position){
            if(fileList==null){
                return null;
            }
            // Also rejects negative positions, such as the -1 a holder reports when it has no
            // position.
            if(position<0||position>=fileList.size()){
                return null;
            }
            return fileList.get(position);
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
            this.listener=listener;
        }
    }

    /**
     * 设置文件点击监听器
     */
    public void setOnFileClickListener(OnFileClickListener listener){
        this.onFileClickListener=listener;
    }
}
