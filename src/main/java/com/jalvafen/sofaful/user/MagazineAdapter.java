/*
 * Fills a horizontal magazine list of at most six cards, each with a title and a rounded,
 * center-cropped image loaded by Glide. Items typed "비디오" get their picture from a background task
 * that grabs a video frame. That task checks the view's tag against its URL so a recycled card
 * never shows another item's frame. Tapping a card hands the item to MainFrameActivity through
 * selectMagazineData and opens MagazineDetailFragment, marked as opened from "Home".
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jalvafen.sofaful.user.Utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MagazineAdapter extends RecyclerView.Adapter<MagazineAdapter.ViewHolder> {
    Context context;
    /**
     * Receives the tapped item and performs the switch to the detail screen.
     */
    MainFrameActivity mainFrame;
    /**
     * Holds the caller's list itself, not a copy, so later changes to it show after the adapter is
     * notified.
     */
    private ArrayList<MagazineData> dataset;

    public MagazineAdapter(Context context, MainFrameActivity mainFrame, ArrayList<MagazineData> myDataset) {
        this.context = context;
        this.mainFrame = mainFrame;
        dataset = myDataset;
        Log.d("context", context.getClass().toString());
    }

    /**
     * Looks up the views of one recycle_magazine card once, so binding only sets their values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgview;
        public ImageView videoLogoImageVIew;
        public TextView tv_title;
        public TextView typeTextView;
        LinearLayout layout_parent;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            imgview = (ImageView) itemView.findViewById(R.id.imgview);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            layout_parent = (LinearLayout) itemView.findViewById(R.id.layout_parent);
            videoLogoImageVIew = (ImageView) itemView.findViewById(R.id.magazine_video_logo);
            progressBar = (ProgressBar) itemView.findViewById(R.id.magazine_video_progressbar);
            typeTextView = (TextView) itemView.findViewById(R.id.magazine_type_text);
        }
    }

    @Override
    public MagazineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_magazine, parent, false);
        return new MagazineAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MagazineAdapter.ViewHolder holder, int position) {
        holder.tv_title.setText(dataset.get(position).title);
        // Only the last visible card also gets 18 px of right padding, so the row ends with a gap.
        // With 10 items only six show, so position 5 gets it.
        if(position==getItemCount()-1){
            holder.layout_parent.setPadding(18, 0, 18, 0);

        }else{

            holder.layout_parent.setPadding(18, 0, 0, 0);

        }
        // The play badge follows the URI, not img_type. Lowercasing makes "Clip.MP4" match too.
        if (dataset.get(position).imgUri.toLowerCase().contains(".mp4")) {//비디오가 포함되어 있을 때만
            holder.videoLogoImageVIew.setVisibility(View.VISIBLE);
        } else {
            holder.videoLogoImageVIew.setVisibility(View.GONE);
        }
        // Holders are recycled, so the label is hidden first and shown again only for "파노라마360"
        // below.
        holder.typeTextView.setVisibility(View.GONE);
        // Tags the view with the URL it now shows, so a thumbnail task that finishes late can tell
        // whether the view was rebound.
        holder.imgview.setTag(R.id.imgview, dataset.get(position).imgUri);
        // The null check comes first, so items without a type go to the Glide branch.
        if (dataset.get(position).img_type != null && dataset.get(position).img_type.equals("비디오")) {
            new GetVideoThumbnailAsyncTask().execute(context, dataset.get(position).imgUri, holder.imgview, holder.progressBar);
        } else {
            if ("파노라마360".equals(dataset.get(position).img_type)) {
                holder.typeTextView.setVisibility(View.VISIBLE);
            }
            // Uses 10 dp corners after the center crop and caches the transformed result on disk.
            Glide.with(context).load(dataset.get(position).imgUri).placeholder(R.drawable.placeholder_01).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) Utils.dpToPx(context, 10)))).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.imgview);

        }
        holder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//매거진 아이템 클릭시
                // position is the one captured at bind time.
                mainFrame.selectMagazineData = dataset.get(position);
                // from is set on the new fragment after the switch, and its back button reads it
                // to return to HomeActivity.
                mainFrame.changeFragment(new MagazineDetailFragment());
                ((MagazineDetailFragment) mainFrame.fr).from = "Home";

                System.out.println("매거진 클릭");

            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the list at six: 10 items give 6, 3 give 3, and an empty list gives 0.
        if (dataset.size() == 0) {
            return 0;
        } else
            return Math.min(dataset.size(), 6);
    }

    /**
     * execute takes four arguments in this order: Context, video URL, target ImageView and
     * ProgressBar.
     */
    public static class GetVideoThumbnailAsyncTask extends AsyncTask<Object, Void, Bitmap> {
        Context context;
        /**
         * The frame is kept in a field so the posted main-thread Runnable can read it.
         */
        Bitmap bitmap;

        @Override
        protected Bitmap doInBackground(Object... params) {
            context = (Context) params[0];
            final String correctUrl = (String) params[1];
            final ImageView thumbImageView = (ImageView) params[2];
            // doInBackground runs off the main thread, so every view change is posted to the main
            // looper.
            final ProgressBar progressBar = (ProgressBar) params[3];
            //업데이트 UI
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            MediaMetadataRetriever retriever = null;
            try {

                bitmap = null;
                retriever = new MediaMetadataRetriever();
                // From KITKAT on, the overload that takes a headers map is used, here with an
                // empty map.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    retriever.setDataSource(correctUrl, new HashMap<String, String>());
                } else {
                    retriever.setDataSource(correctUrl);
                }
                // With no time argument, the retriever picks a representative frame itself.
                bitmap = retriever.getFrameAtTime();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only views tagged in onBindViewHolder are reused for other items; the
                        // pages of MagazineManageFragment's pager carry no tag.
                        Object boundUrl = thumbImageView.getTag(R.id.imgview);
                        // Skips the load if no frame was decoded or if the view now carries a
                        // different URL.
                        if (bitmap != null && (boundUrl == null || correctUrl.equals(boundUrl))) {
                            // context is cast to MainFrameActivity here, so the task needs that
                            // activity. Either way the frame goes to Glide as bytes, so it gets
                            // the same crop and corners as other cards.
                            if (((MainFrameActivity) context).getSupportFragmentManager().findFragmentById(R.id.main_frame).getClass().toString().toLowerCase().contains("homeactivity"))
                                Glide.with(context).load(Utils.bitmapToByte(bitmap)).placeholder(R.drawable.placeholder_01).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) Utils.dpToPx(context, 10)))).into(thumbImageView);
                            else
                                Glide.with(context).load(Utils.bitmapToByte(bitmap)).placeholder(R.drawable.placeholder_01).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) Utils.dpToPx(context, 10)))).into(thumbImageView);
                        }
                        // Hidden whether or not the frame was applied.
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failed fetch still hides the spinner, leaving the placeholder or earlier image
                // in place.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } finally {
                // retriever stays null if its constructor threw. The inner catch is needed because
                // release declares IOException in the SDK this compiles against.
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Returns null when no frame could be read.
            return bitmap;
        }
    }


}
