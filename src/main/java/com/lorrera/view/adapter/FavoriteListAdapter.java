/*
 * Lists favorite play nodes by name with a delete button per row. A delete removes the node's
 * device id key from the favorites SharedPreferences. Only after that commit succeeds does it drop
 * the row from the list passed in and clear the favorite flag on matching nodes in the
 * application's node list.
 */
package com.lorrera.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.device.config.DeviceConfig;
import com.gardeRio.AKe224cApplication;

import java.util.List;

public class FavoriteListAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private List<Ke224cPlayNode> nodes;
    Context context;
    private AKe224cApplication app;
    
    public FavoriteListAdapter(Context context, List<Ke224cPlayNode> nodes){
        this.context=context;
        this.nodes = nodes;
        this.app=(AKe224cApplication) context.getApplicationContext();
        this.inflater=LayoutInflater.from(context);
        // One editor is kept for the adapter's life and reused by every delete.
        prefsEditor=context.getSharedPreferences(DeviceConfig.FAVORITES_PREFS, Context.MODE_PRIVATE).edit();
    }
    
    private SharedPreferences.Editor prefsEditor;
    
    public List<Ke224cPlayNode>  getNodes() {
        return nodes;
    }
    
    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must refresh the view.
     */
    public void setNodes(List<Ke224cPlayNode> nodes) {
        this.nodes = nodes;
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if(contentView==null){
            holder=new ViewHolder();
            contentView=inflater.inflate(R.layout.l_ke224cl_layout_favorite_item, null);
            
            holder.nameView=(TextView) contentView.findViewById(R.id.showke224cidname);
            holder.deleteButton=(ImageView) contentView.findViewById(R.id.itemke224cidclear);
            
            contentView.setTag(holder);
        }else{
            holder=(ViewHolder) contentView.getTag();
        }
        
        Ke224cPlayNode node=nodes.get(position);
        // The device id is captured at bind time and becomes the preferences key that the delete
        // removes.
        holder.deleteButton.setOnClickListener(new FavoriteDeleteListener(position,node.fke224cgetDeviceId()));
        holder.nameView.setText(node.fke224cgetName());
        
        return contentView;
    }
    class ViewHolder{
        TextView nameView;
        ImageView deleteButton;
    }
    class FavoriteDeleteListener implements View.OnClickListener{
        int position;
        String deviceId;
        public FavoriteDeleteListener(int position,String deviceId){
            this.position=position;
            this.deviceId=deviceId;
        }
        
        @Override
        public void onClick(View v) {
            String name=nodes.get(position).fke224cgetName();
            String current_id=nodes.get(position).fke224cgetDeviceId();
            prefsEditor.remove(deviceId);
            // commit writes synchronously and reports success; on failure the row and the flags
            // stay as they were, so the list keeps matching the stored favorites.
            if(prefsEditor.commit()){
                nodes.remove(position);
                List<Ke224cPlayNode> all_nodes=app.getPlayNodes();
                // The loop does not stop at the first match, so every node in the application's
                // list with this device id is cleared.
                for(int i=0;i<all_nodes.size();i++){
                    if(current_id.equals(all_nodes.get(i).fke224cgetDeviceId())){
                        app.getPlayNodes().get(i).fke224cisFavorite=false;
                    }
                }
                notifyDataSetChanged();
            }
        }
        
    }
    
}
