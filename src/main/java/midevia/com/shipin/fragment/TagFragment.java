/*
 * Shows a category's items as a flow of coloured tag views, one per space-separated word of the
 * category's items string. onCreateView builds and caches the view once, and setupAdapter fills a
 * BaseListAdapter whose binder lets the listener bind each tag, then recolours it and sends clicks
 * back to the same listener. newInstance sets category, tags, title and listener directly, without
 * fragment arguments.
 */
package midevia.com.shipin.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.ui.FlowLayoutManager;
import com.fenvilin.control_center.R;
import com.fenvilin.tools.recyclerview.AdapterCallbacks;
import com.fenvilin.tools.recyclerview.BaseListAdapter;
import com.fenvilin.tools.recyclerview.SimpleViewHolder;

import midevia.com.shipin.adapter.ItemAdapter;
import midevia.com.shipin.bean.Category;
import midevia.com.shipin.ui.BadgeTabExampleActivity;
import midevia.com.shipin.ui.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TagFragment extends Fragment {
    private RecyclerView recyclerView;
    public Category category;
    private BaseListAdapter<String> tagAdapter;
    public String tags= "";
    private ItemAdapter.ItemListener listener;
    private View rootView;
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only on the first call; the cached tree is detached from any old parent before
        // reuse because a View can have only one parent.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.dq, null);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            setupAdapter();
        }
        // add these code to make sure rootView can be removed
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    public String title;
    public static TagFragment newInstance(String title , Category category, String tags, int columnCount, ItemAdapter.ItemListener listener){
        TagFragment tagFragment=new TagFragment();
        tagFragment.category=category;
        tagFragment.tags = tags;
        tagFragment.listener=listener;
        tagFragment.title=title;
        return tagFragment;
    }
private void    setupAdapter() {

    // With no category or a null items string the RecyclerView gets neither adapter nor layout
    // manager.
    if (category == null) {
        return ;
    }
    final String items=category.getItems();
    if(items==null){
        return;
    }
    tagAdapter=new BaseListAdapter<>();
    tagAdapter.setBinder(new AdapterCallbacks<String>() {
        @Override
        public int getViewType(int pos) {
            return 0;
        }
        @Override
        public void bindViewHolder(SimpleViewHolder holder, int pos, String cs) {
            TextView tagView=holder.findView(R.id.a96);
            // onBind runs first, so the white text colour and random background set afterwards
            // override whatever it set for those properties.
            listener.onBind(tagView,pos,cs);

                tagView.setTextColor(Color.WHITE);
            // Each bind draws a fresh random index into the first four entries of
            // headerGradientRes, so a tag's background can change whenever it is rebound, e.g.
            // after scrolling.
            int range = Math.abs(new Random().nextInt());
            int color = BadgeTabExampleActivity.headerGradientRes[range % 4];
            tagView.setBackgroundResource(color);
            holder.itemView.setOnClickListener(view -> {
                // The first two arguments are always null for tag clicks; only position and text
                // are given.
                listener.onItemClick(null,null, pos, cs);
            });

        }

        @Override
        public int getLayoutId(int pos) {
            return R.layout.eu;
        }

        @Override
        public long getItemId(String item, int pos) {
            return pos;
        }

        @Override
        public boolean areItemsTheSame(String old, String newT) {
            // A null old item makes equals throw; the exception is swallowed and the items count
            // as different.
            try{
                return old.equals(newT);
            }catch (Exception e){

            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(String old, String newT) {
            try{
                return old.equals(newT);
            }catch (Exception e){

            }
            return false;
        }
    });
    // Splitting on a single space keeps empty tags: "a  b" yields "a", "" and "b".
    String [] data=items.split(" ");
    List<String> list=new ArrayList<>();
    for (String s:data)
    list.add(s);
    tagAdapter.updateItems(list);
    // The count check keeps a single spacing decoration if setup runs again on the same
    // RecyclerView.
    if(recyclerView.getItemDecorationCount() == 0){
        recyclerView.addItemDecoration(new SpaceItemDecoration(10,10,0,0));
    }
    recyclerView.setLayoutManager(new FlowLayoutManager(getContext(),false));
    recyclerView.setAdapter(tagAdapter);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
