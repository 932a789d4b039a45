/*
 * Shows announcements in a RecyclerView, one card per item: the message body is rendered as HTML
 * with tappable links, plus a reformatted date, the subject and a logo loaded with Glide. The
 * adapter owns its list, and only refreshList changes it, by copying the caller's items and
 * redrawing every row. Tapping the "more" text opens an alert through the hosting BaseActivity, so
 * the context given to the constructor has to be a BaseActivity. Tapping the image opens
 * WebviewActivity with the message HTML, with the subject added as a heading.
 */
package com.aldaren.mytransitmanager.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.WebviewActivity;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.response.GetAnnouncementsResponse;
import com.aldaren.mytransitmanager.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

    Context context;
    Activity activity;
    /**
     * Adapter-owned copy of the announcements; it starts empty, so getItemCount returns 0 before
     * the first refreshList.
     */
    ArrayList<GetAnnouncementsResponse.GetAnnouncementsListResponseBean.AnnouncementDataBean> list = new ArrayList<>();

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_single_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Android N and later take a flags argument, and FROM_HTML_OPTION_USE_CSS_COLORS lets CSS
        // colors in the message take effect; older versions fall back to the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.messageTxt.setText(Html.fromHtml(list.get(position).getMessageDesc(), Html.FROM_HTML_OPTION_USE_CSS_COLORS), TextView.BufferType.SPANNABLE);
        } else {
            holder.messageTxt.setText(Html.fromHtml(list.get(position).getMessageDesc()), TextView.BufferType.SPANNABLE);
        }
        // LinkMovementMethod is what makes the URL spans from the parsed HTML respond to taps;
        // without it the links show but do nothing.
        holder.messageTxt.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageTxt.setLinksClickable(true);

        // The output pattern keeps the input pattern and only appends the weekday name in
        // parentheses.
        holder.dateTxt.setText(Util.formatDate(list.get(position).getMessageDate(), "MM/dd/yyyy hh:mm:ss aa", "MM/dd/yyyy hh:mm:ss aa (EEEE)"));
        holder.subTxt.setText(list.get(position).getMessageSubject());




        // The dialog shows the raw description string rather than the parsed HTML, and its
        // positive handler does nothing, so OK only closes it.
        holder.moreTxt.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                ((BaseActivity)context).showAlertDialog(new Dialog.OnPositivListener() {
                    @Override
                    public void onPositive() {

                    }
                },context.getString(R.string.news), list.get(position).getMessageDesc(),"OK");
            }
        });

        // Glide shows the bundled logo as a placeholder until the remote logo arrives.
        loadImageInGlide(holder.brandImage,list.get(position).getLogoimage1());
        holder.imageView.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebviewActivity.class);
                String html = list.get(position).getMessageDesc();
                // The heading is added only when the description contains a literal "<body>" tag;
                // otherwise the HTML passes through unchanged.
                try {
                    // Put the subject, escaped as the plain text it is, as a centered heading at
                    // the top of the body
                    html = html.replace("<body>", "<body><h3 style='text-align:center'>" + TextUtils.htmlEncode(list.get(position).getMessageSubject()) + "</h3>" );
                } catch (Exception e) {

                }
                // WebviewActivity reads the page to display from the "html_content" extra.
                intent.putExtra("html_content", html);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row does no
     * findViewById work.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateTxt, messageTxt, moreTxt, subTxt;
        ImageView brandImage;
        CardView newsCard;
        ImageView imageView;

        public MyViewHolder(final View view) {
            super(view);

            dateTxt = view.findViewById(R.id.txt_date);
            messageTxt = view.findViewById(R.id.txt_message);
            moreTxt = view.findViewById(R.id.txt_more);
            subTxt = view.findViewById(R.id.txt_subject);
            brandImage = view.findViewById(R.id.img_header_bg);
            newsCard= view.findViewById(R.id.news_card);
            imageView= view.findViewById(R.id.image_view);
        }
    }

    public NewsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Glide ties the request to the adapter's context, so the load follows that context's
     * lifecycle.
     */
    private void loadImageInGlide(ImageView imgHeaderBg, String url){
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.logo_aldaren_1125x272)
                .into(imgHeaderBg);
    }
    /**
     * The items are copied rather than keeping the caller's list, so later changes to that list
     * reach the screen only on the next call; passing null empties the list, and
     * notifyDataSetChanged rebinds every visible row.
     */
    public void refreshList(List<GetAnnouncementsResponse.GetAnnouncementsListResponseBean.AnnouncementDataBean> list) {
        this.list.clear();
        if(list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }
}
