/*
 * Shows the room chat as a vertical list. ChatAdapter keeps no data of its own: both the item
 * count and each bound row are read from the PlayerDataManager message list. Emoticon codes in a
 * message are replaced by EmoticonManager when the row is bound. Changes reach the list through
 * the three PlayerActivity.ChatCallback methods, which pass positions straight to the adapter or
 * the RecyclerView. Those callbacks may therefore only run after onCreateView has created both.
 */
package com.quanelor.live.player;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.common.emoticon.EmoticonManager;
import com.quanelor.live.player.model.ChatMessage;
import com.quanelor.live.player.model.PlayerDataManager;

public class ChatFragment extends Fragment implements PlayerActivity.ChatCallback {
    private RecyclerView recyclerView;
    private ChatAdapter adapter;

    private int roomId;
    private String actorName;
    private EmoticonManager chatFormatter;
    private LayoutInflater inflater;
    private int textSizePx;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ChatFragment.
     */
    public static ChatFragment newInstance(int room, String actor) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt("roomId", room);
        args.putString("actorName", actor);
        fragment.setArguments(args);
        return fragment;
    }

    public ChatFragment() {
        // Required empty public constructor
    }

    @Override
    public void onChatCount(int count) {
        // The message list must already have lost this item when this runs, because the adapter
        // reads the size again and expects it to be one smaller.
        adapter.notifyItemRemoved(count);
    }

    @Override
    public void onChatStatus(int status) {
        // Likewise, the message must already be in the list at this position.
        adapter.notifyItemInserted(status);
    }

    @Override
    public void onChatAlert(int status) {
        // The value is used as an adapter position, so it must lie between 0 and the item count
        // minus one.
        recyclerView.smoothScrollToPosition(status);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Both keys must match those written in newInstance; the values are read once and kept for
        // the fragment's life.
        roomId = arguments.getInt("roomId");
        actorName = arguments.getString("actorName");
        chatFormatter = EmoticonManager.getInstance(getContext());
        // The inflater and text size are prepared once and reused by every holder and bind; 16dp
        // is converted to pixels and passed to replaceEmoticons for each message.
        inflater = LayoutInflater.from(getContext());
        textSizePx = CommonUtils.dpToPx(getContext(), 16.0F);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.chat_recycler_view);
        // The adapter and the RecyclerView are created together here, and the ChatCallback methods
        // use both.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChatAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PlayerActivity_ChatFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PlayerActivity_ChatFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener returns false, so scrolling and taps in the list work as they would without
        // it.
        recyclerView.setOnTouchListener(new ChatTouchListener(this));
    }

    class ChatAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMessage((ChatViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // The size is read from the shared message list on every call, so the adapter has no
            // copy that can fall behind.
            return PlayerDataManager.getInstance(getContext()).getMessages().size();
        }

        public ChatViewHolder createHolder(ViewGroup parent, int viewTye) {
            // Uses the inflater field set in onCreate; parent supplies layout parameters, but the
            // view is not attached to it.
            View view = inflater.inflate(R.layout.chat_msg_item, parent, false);
            return new ChatViewHolder(view);
        }
        public void bindMessage(ChatViewHolder holder, int position) {
            PlayerDataManager dataManager = PlayerDataManager.getInstance(getContext());
            // The list is raw, so each item is cast to ChatMessage, and any other type fails here.
            ChatMessage message = (ChatMessage) dataManager.getMessages().get(position);
            // Emoticon codes are replaced on every bind, so a recycled row always shows the
            // current message.
            holder.messageText.setText(chatFormatter.replaceEmoticons(message.getText(), textSizePx));
        }

        class ChatViewHolder extends RecyclerView.ViewHolder {
            public TextView messageText;

            public ChatViewHolder(View itemView) {
                super(itemView);
                messageText = (TextView) itemView.findViewById(R.id.chat_msg_text_view);
            }
        }

    }
}
