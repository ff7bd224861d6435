/*
 * Supplies a RecyclerView with image tiles in one of four modes fixed at construction. The two
 * MyArts modes show local image file paths held in myArts, and the two community modes show
 * Gallery records held in communityArts. Item count, item ids, row layout and binding each branch
 * on the mode to pick the list, so a mode's list must hold the matching element type. setMyArts
 * replaces the paths with a full refresh, addCommunityArts appends records with a range insert,
 * and a tile's delete button removes both the file and its path.
 */
package app.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dralador.number.R;
import dralador.number.basegpt.model.Gallery;
import dralador.number.AppUtils;

import app.assistant.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter {

    /**
     * Picks the data list, row layout and bind method; the field holding it is set only in the
     * constructor.
     */
    public enum GalleryType { MyArts, CommunityArts, TextToImageMyArts, TextToImageCommunityArts }

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Image file paths read as String; replaced by setMyArts and shrunk by a tile's delete.
     */
    private List myArts;
    /**
     * Gallery records for the two community modes; replaced or extended by addCommunityArts.
     */
    private ArrayList communityArts;
    private SelectionListener selectionCallback;
    private GalleryType mode;

    public interface SelectionListener {
    }

    public GalleryAdapter(Activity activity, GalleryType mode) {
        this.activity = activity;
        this.mode = mode;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myArts = new ArrayList<String>();
        this.communityArts = new ArrayList<Gallery>();
    }

    /**
     * Glide ties the load to the activity and shows the placeholder drawable until the remote
     * image arrives.
     */
    private void loadUrlInto(String url, ImageView imageView) {
        Glide.with(this.activity)
                .load(url)
                .placeholder(R.drawable.ic_feed_white_product_placeholder)
                .into(imageView);
    }

    /**
     * Wraps the path in a File so Glide reads the image from disk.
     */
    private void loadFileInto(String imagePath, ImageView imageView) {
        File imgFile = new File(imagePath);
        Glide.with(this.activity).load(imgFile).into(imageView);
    }

    private GalleryViewHolder lastBoundHolder;

    /**
     * Both MyArts modes bind a path. CommunityArts binds with the bitmap dialog and
     * TextToImageCommunityArts with the URL dialog. index must lie inside that mode's list, or get
     * throws.
     */
    public void bindItem(GalleryViewHolder holder, int index) {
        lastBoundHolder = holder;
        if (this.mode == GalleryType.MyArts) {
            holder.bindMyArt((String) myArts.get(index));
        } else if (this.mode == GalleryType.CommunityArts) {
            holder.bindGallery((Gallery) communityArts.get(index));
        } else if (this.mode == GalleryType.TextToImageMyArts) {
            holder.bindMyArt((String) myArts.get(index));
        } else if (this.mode == GalleryType.TextToImageCommunityArts) {
            holder.bindCommunityGallery((Gallery) communityArts.get(index));
        }
    }

    @Override
    public int getItemCount() {
        // Must pick the same list as bindItem and getItemId for each mode; a null mode gives zero
        // items.
        if (this.mode == GalleryType.MyArts) {
            return myArts.size();
        } else if (this.mode == GalleryType.CommunityArts) {
            return communityArts.size();
        } else if (this.mode == GalleryType.TextToImageMyArts) {
            return myArts.size();
        } else if (this.mode == GalleryType.TextToImageCommunityArts) {
            return communityArts.size();
        }

        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Path items use the path's String hash widened to long, so a hash of -5 becomes id -5L.
        // Gallery items use their Id field. The id stays 0 if no branch matches.
        long id = 0;
        if (this.mode == GalleryType.MyArts) {
            id = ((String) myArts.get(position)).hashCode();
        } else if (this.mode == GalleryType.CommunityArts) {
            id = ((Gallery) communityArts.get(position)).Id;
        } else if (this.mode == GalleryType.TextToImageMyArts) {
            id = ((String) myArts.get(position)).hashCode();
        } else if (this.mode == GalleryType.TextToImageCommunityArts) {
            id = ((Gallery) communityArts.get(position)).Id;
        }

        return id;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Default row layout, kept for MyArts and for any mode not reassigned below.
        int layout_res = 2131558593;
        if (this.mode == GalleryType.CommunityArts) {
            layout_res = R.layout.community_gallery_img;
        } else if (this.mode == GalleryType.TextToImageMyArts) {
            layout_res = R.layout.community_gallery_text_to_image_myart_img;
        } else if (this.mode == GalleryType.TextToImageCommunityArts) {
            layout_res = R.layout.community_gallery_text_to_image_img;
        }

        // Inflated against the parent to get its layout params but not attached, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout_res, parent, false);

        return new GalleryViewHolder(view);
    }

    /**
     * Bind methods look views up in the row each time and set fresh click listeners, so a recycled
     * row keeps no listener from its earlier item.
     */
    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public GalleryViewHolder(View itemView) {
            super(itemView);
        }

        public void bindGallery(final Gallery gallery) {
            final ImageView imageView = itemView.findViewById(R.id.GalleryImg);

            TextView tv = itemView.findViewById(R.id.TxtCaption);
            tv.setText(gallery.Caption);

            loadUrlInto(gallery.url, imageView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing to show until the image (or its placeholder) is a bitmap.
                    if (!(imageView.getDrawable() instanceof BitmapDrawable)) return;
                    DialogHelper.getInstance().showImageDialog(
                            activity,
                            ((BitmapDrawable) imageView.getDrawable()).getBitmap(),
                            gallery.Caption);
                }
            });
        }

        public void bindCommunityGallery(final Gallery gallery) {
            final ImageView imageView = itemView.findViewById(R.id.GalleryImg);

            TextView tv = itemView.findViewById(R.id.TxtCaption);
            // The inflated layout may lack a close view, in which case findViewById returns null,
            // so it is hidden only when present.
            if (itemView.findViewById(R.id.close) != null) {
                itemView.findViewById(R.id.close).setVisibility(View.GONE);
            }
            tv.setText(gallery.Caption);

            loadUrlInto(gallery.url, imageView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike bindGallery, this needs no loaded bitmap: the dialog gets the URL and
                    // the caption.
                    DialogHelper.getInstance().showImageWithTextDialog(
                            activity,
                            gallery.url,
                            gallery.Caption);
                }
            });
        }

        public void bindMyArt(final String imagePath) {
            // The caption key is the file name after the last '/', so "/files/art7.png" gives
            // "art7.png". A path with no '/' uses the whole path, since lastIndexOf returns -1 and
            // adding 1 gives 0.
            String caption = AppUtils.getString2(
                    activity,
                    imagePath.substring(imagePath.lastIndexOf('/') + 1),
                    "");
            TextView tv = itemView.findViewById(R.id.TxtCaption);
            tv.setText(caption);

            loadFileInto(imagePath, (ImageView) itemView.findViewById(R.id.GalleryImg));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Delete asks for confirmation first; only the Yes button removes anything.
            itemView.findViewById(R.id.iv_rm).setOnClickListener(new View.OnClickListener() {
                private void dismissDialog(DialogInterface dialog, int index) {
                    dialog.dismiss();
                }

                // Deletes the file, removes the path from myArts by equality, then redraws every
                // row because this listener does not track the row's position.
                private void deleteArt(String imagePath, DialogInterface dialogInterface, int i) {
                    AppUtils.deleteFile(activity, imagePath);
                    myArts.remove(imagePath);
                    notifyDataSetChanged();
                }

                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.delete));
                    builder.setMessage(activity.getString(R.string.delete_image_message));
                    builder.setPositiveButton("Yes", (dialog, index) -> deleteArt(imagePath, dialog, index));
                    // Inside the anonymous listener, this refers to the listener, whose
                    // dismissDialog just closes the dialog.
                    builder.setNegativeButton("No", (dialog, index) -> this.dismissDialog(dialog, index));
                    builder.show();
                }
            });

            itemView.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageView imageView = itemView.findViewById(R.id.GalleryImg);
                    // Nothing to share until the file's image has loaded.
                    if (!(imageView.getDrawable() instanceof BitmapDrawable)) return;

                    // Shares the bitmap already shown in the tile rather than reading the file
                    // again.
                    AppUtils.shareImage(
                            activity,
                            null,
                            ((BitmapDrawable) imageView.getDrawable()).getBitmap());
                }
            });
        }
    }

    /**
     * The size is captured before adding so the inserted range starts at the old end: 10 records
     * plus 5 new ones notify positions 10 to 14.
     */
    public void addCommunityArts(ArrayList arts) {
        int start = this.communityArts.size();

        if (this.communityArts != null && this.communityArts.size() > 0) {
            this.communityArts.addAll(arts);
        } else {
            // An empty list is replaced by the caller's list object itself, so later appends add
            // to that same list.
            this.communityArts = arts;
        }

        notifyItemRangeInserted(start, arts.size());
    }

    /**
     * Keeps the caller's list object and redraws every row; the callback is only stored.
     */
    public void setMyArts(ArrayList arts, SelectionListener callback) {
        this.selectionCallback = callback;
        this.myArts = arts;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder aHolder, int index) {
        // The cast holds because onCreateViewHolder always creates a GalleryViewHolder.
        GalleryViewHolder holder = (GalleryViewHolder) aHolder;
        bindItem(holder, index);
    }
}
