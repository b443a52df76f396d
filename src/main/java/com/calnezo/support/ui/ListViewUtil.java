/*
 * Provides a list adapter for mixed item types. The exact runtime class of each item picks a
 * ModelRenderer registered with addModel, and that class's position in the renderer map serves as
 * its view type. Items live in one list, and every add, insert, non-empty remove and clear
 * notifies the list at once. DefAdapter is a non-static inner class, so creating one needs an
 * instance of a concrete ListViewUtil subclass.
 */
package com.calnezo.support.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class ListViewUtil {

    public class DefAdapter extends BaseAdapter {

        protected ArrayList<Object> mData = new ArrayList<Object>();
        /**
         * Keys are matched by exact class: a subclass of a registered class finds no renderer, and
         * getView throws for it.
         */
        protected Map<Class, ModelRenderer> modelViewMap = new HashMap<Class, ModelRenderer>();

        public <Model> void addModel(Class modelClass, ModelRenderer renderer) {
            modelViewMap.put(modelClass, renderer);
        }

        public void removeModel(Class modelClass) {
            modelViewMap.remove(modelClass);
        }

        public void addItem(Object object) {
            mData.add(object);
            notifyDataSetChanged();
        }

        public void addItem(int location, Object object) {
            mData.add(location, object);
            notifyDataSetChanged();
        }

        public void addItems(Collection models) {
            mData.addAll(models);
            notifyDataSetChanged();
        }

        /**
         * An index at or past the end returns null without notifying; a negative index throws from
         * ArrayList.
         */
        public Object removeItem(int location) {
            Object object = null;
            if (location < mData.size()) {
                object = mData.remove(location);
                notifyDataSetChanged();
            }
            return object;
        }

        public void clearItems() {
            mData.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            // An out-of-range index gives null instead of throwing.
            return i < mData.size() ? mData.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // The id is the position itself, so ids shift when items are inserted or removed.
            return i;
        }

        /**
         * One view type per registered class, so a list hands a recycled view back only to the
         * renderer of its own class. The renderers must be added before the adapter is set.
         */
        @Override
        public int getViewTypeCount() {
            return Math.max(1, modelViewMap.size());
        }

        @Override
        public int getItemViewType(int i) {
            // Returns the class's index in a fresh copy of the key set. That numbering holds only
            // while the registered classes stay unchanged, and an unregistered class gives -1.
            return new ArrayList<Class>(modelViewMap.keySet()).indexOf(getItem(i).getClass());
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Object model = getItem(i);
            ModelRenderer render = modelViewMap.get(model.getClass());
            if (render != null) {
                return render.render(i, model, view, viewGroup);
            }
            throw new IllegalArgumentException("can't find the view reference " + model.getClass().getName());
        }
    }

    public interface ModelRenderer<Model> {
        public View render(int i, Model model, View view, ViewGroup viewGroup);
    }
}
