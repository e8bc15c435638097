/*
 * The list is set up before the base class binds the view, so a subclass's initView can already
 * use the adapter. The adapter class is read by reflection from the concrete subclass's generic
 * superclass, and the adapter is built on first request.
 */
package app.studio.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbedex.pixelstudio.R;

import app.base.BaseAdapter;

import java.lang.reflect.ParameterizedType;

/**
 * A screen whose layout holds a list (R.id.recyclerView) of T shown through an adapter of type A.
 * The adapter is made from A's (Context) constructor and kept while the fragment lives.
 */
public abstract class BaseListFragment<T, A extends BaseAdapter<T, ?>> extends BaseFragment {
    private A adapter;

    public A getAdapter() {
        // The adapter is built only once, and later calls return the same adapter, so it outlives
        // any recreation of the fragment's view.
        if (adapter == null) {
            adapter = createAdapter(requireContext());
        }
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.setAdapter(getAdapter());
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    private A createAdapter(Context context) {
        // This reads the second type argument, A, from the direct superclass, so the concrete
        // class must extend BaseListFragment directly and give a real class there.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        try {
            return ((Class<A>) type.getActualTypeArguments()[1]).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The adapter needs a public (Context) constructor", e);
        }
    }
}
