/*
 * Lists saved cards, showing each card's display number, its name, and a logo picked from that
 * name. The adapter holds the caller's list by reference, and remove deletes from that same list;
 * the list view only shows the change once notifyDataSetChanged runs. A flag fixed at construction
 * decides whether every row shows an arrow icon.
 */
package com.ss.tarang.Mwallet.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.pojo.CardDetails;

import java.util.ArrayList;
import java.util.List;

public class CardListAdater extends BaseAdapter {

    private List<CardDetails> cardDetailList = new ArrayList<CardDetails>();
    private LayoutInflater inflater = null;
    /**
     * Set once in the constructor; when true every row shows img_arrow.
     */
    private boolean relod_Money = false;

    public CardListAdater(Activity activity, List<CardDetails> cardDetailList, boolean reload_Money) {
        this.cardDetailList = cardDetailList;
        this.relod_Money = reload_Money;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.cardDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cards_content_view, null);
        }

        TextView cardNumber = (TextView) convertView.findViewById(R.id.card_num);
        TextView cardtype = (TextView) convertView.findViewById(R.id.card_type);

        // Visibility is only set here, never reset; because the flag is the same for every row of
        // this adapter, recycled rows stay consistent.
        if (relod_Money) {
            View iconArrow = convertView.findViewById(R.id.img_arrow);
            iconArrow.setVisibility(View.VISIBLE);
        }

        CardDetails cardDetails = this.cardDetailList.get(position);

        cardNumber.setText(cardDetails.getCardNumberDisplay());
        cardtype.setText(cardDetails.getCardName());

        // Names match without regard to case; any other name clears the flag. getCardName must not
        // return null.
        if (cardDetails.getCardName().equalsIgnoreCase("Master")) {

            ImageView master = (ImageView) convertView.findViewById(R.id.img_flag);

            master.setBackgroundResource(R.drawable.mastercard);

        } else if (cardDetails.getCardName().equalsIgnoreCase("Visa")) {

            ImageView visa = (ImageView) convertView.findViewById(R.id.img_flag);

            visa.setBackgroundResource(R.drawable.visa);

        } else if (cardDetails.getCardName().equalsIgnoreCase("American Express")) {

            ImageView american_ex = (ImageView) convertView.findViewById(R.id.img_flag);

            american_ex.setBackgroundResource(R.drawable.american_express);
        } else if (cardDetails.getCardName().equalsIgnoreCase("Maestro")) {

            ImageView maestro = (ImageView) convertView.findViewById(R.id.img_flag);

            maestro.setBackgroundResource(R.drawable.mastero);

        } else {
            // Clears the background so that a recycled row which last showed, say, a Visa card
            // does not keep that logo for an unmatched name.
            convertView.findViewById(R.id.img_flag).setBackgroundResource(0);
        }

        return convertView;
    }

    /**
     * Removes by index, shifting later cards down one place; an index outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public void remove(int position) {

        cardDetailList.remove(position);
    }

}
