/*
 * Adapts a list of FaceItems, held as plain Objects, to RecyclerView rows. onCreateViewHolder
 * inflates a row and FaceViewHolder looks up its thumbnail, attribute text and share button once.
 * onBindViewHolder casts the item at the position, fills those views and wires the share button to
 * the listener.
 */
package app.face.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.face.model.FaceItem;

import com.microsoft.projectoxford.face.contract.FaceAttribute;

import java.util.ArrayList;

import kr.co.dortanix.neoface.R;

/**
 * Binds one FaceItem per row to its thumbnail, its age, gender, glasses, smile and head pose, and
 * a share button.
 */
public class AdapterCallback extends RecyclerView.Adapter<AdapterCallback.FaceViewHolder> {

	public class FaceViewHolder extends RecyclerView.ViewHolder {

		public ImageView thumbnail;
		public TextView attributes;
		public Button shareButton;

		public FaceViewHolder(View itemView) {
			super(itemView);
			thumbnail = itemView.findViewById(R.id.ivFaceThumbnail);
			attributes = itemView.findViewById(R.id.tvFaceAttributes);
			shareButton = itemView.findViewById(R.id.btnFaceShare);
		}
	}

	public Context context;
	public ArrayList<Object> items;
	public AdapterContract.OnShareListener shareListener;

	public AdapterCallback(Context context, ArrayList<Object> items, AdapterContract.OnShareListener shareListener) {
		this.context = context;
		this.items = items;
		this.shareListener = shareListener;
	}

	@Override
	public FaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_face_with_age, parent, false);
		return new FaceViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final FaceViewHolder holder, int position) {
		// Every element must be a FaceItem; any other object throws ClassCastException here.
		FaceItem faceItem = (FaceItem) items.get(position);
		holder.thumbnail.setImageBitmap(faceItem.bitmap);

		FaceAttribute attr = faceItem.face.faceAttributes;
		// The order of these seven values must match the format arguments of the face_attributes
		// string resource.
		holder.attributes.setText(context.getString(R.string.face_attributes, attr.age, attr.gender, attr.glasses,
				attr.smile, attr.headPose.roll, attr.headPose.yaw, attr.headPose.pitch));

		holder.shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time, so a row moved by later inserts or removals
				// reports its current index; it can be NO_POSITION (-1) while the row is being
				// removed.
				shareListener.onShare(holder.getAdapterPosition());
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
