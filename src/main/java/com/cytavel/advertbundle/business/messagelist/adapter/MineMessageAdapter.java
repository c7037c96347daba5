package com.cytavel.advertbundle.business.messagelist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessage;

import java.util.ArrayList;

/** The rows of the message list: the title of each message over its text. */
public class MineMessageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<MineMessage> messages = new ArrayList<>();

    public MineMessageAdapter(Context context, ArrayList<MineMessage> messages) {
        this.context = context;
        addSource(messages);
    }

    public void addSource(ArrayList<MineMessage> more) {
        if (more != null) {
            messages.addAll(more);
        }
    }

    /** Drops the rows (the screen is short of memory); the next page starts a new list. */
    public void releaseMemory() {
        messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        MineMessage message = messages.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(message.getTitle());
        ((TextView) row.findViewById(android.R.id.text2)).setText(message.getContent());
        return row;
    }
}
