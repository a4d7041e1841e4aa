/*
 * Chat screen with three tabs, all, shared and bought, where tapping a tab only recolours its
 * label green and greys the other two; no content is loaded here. The root view is kept in a field
 * so refreshLayout can find the chosen label by id, and the all tab starts selected.
 */
package in.nortavan.sharefood.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.nortavan.sharefood.R;

public class ChatFragment extends Fragment implements View.OnClickListener {
    private LinearLayout allLL, sharedLL, boughtLL;
    private TextView allTV, sharedTV, boughtTV;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat, container, false);
        allLL = (LinearLayout) view.findViewById(R.id.allLL);
        sharedLL = (LinearLayout) view.findViewById(R.id.sharedLL);
        boughtLL = (LinearLayout) view.findViewById(R.id.boughtLL);
        allTV = (TextView) view.findViewById(R.id.allTV);
        sharedTV = (TextView) view.findViewById(R.id.sharedTV);
        boughtTV = (TextView) view.findViewById(R.id.boughtTV);
        allLL.setOnClickListener(this);
        sharedLL.setOnClickListener(this);
        boughtLL.setOnClickListener(this);
        refreshLayout(R.id.allTV);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Each container maps to its own label id; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.allLL:
                refreshLayout(R.id.allTV);
                break;
            case R.id.sharedLL:
                refreshLayout(R.id.sharedTV);
                break;
            case R.id.boughtLL:
                refreshLayout(R.id.boughtTV);
                break;
        }
    }

    /**
     * Resets every label to the line colour before colouring one green, so exactly one is
     * highlighted; textViewId must belong to the stored root view, or findViewById returns null.
     */
    private void refreshLayout(int textViewId) {
        allTV.setTextColor(getResources().getColor(R.color.colorBlack_line));
        sharedTV.setTextColor(getResources().getColor(R.color.colorBlack_line));
        boughtTV.setTextColor(getResources().getColor(R.color.colorBlack_line));
        ((TextView) view.findViewById(textViewId)).setTextColor(getResources().getColor(R.color.green_color));
    }
}
