/*
 * Themes the checkout toolbar and fills in its order text. applyTheme sets the background from one
 * color string, tints the amount text, order ID text and both icons with another, and shows or
 * hides the order ID. bindOrderDetails writes the order number and amount from the extras. Color
 * strings go through Color.parseColor, so they must be in a form it accepts, such as #RRGGBB.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.dorlera.cashfreesdk.R;
import app.payment.DrawableIds;

public class ToolbarStyler {

    private Toolbar toolbar;
    private TextView amountView, orderIdView;

    public ToolbarStyler(Toolbar toolbar) {
        this.toolbar = toolbar;
        this.amountView = this.toolbar.findViewById(R.id.amountTV);
        this.orderIdView = this.toolbar.findViewById(R.id.orderIdTV);
    }

    /**
     * Each icon is wrapped and mutated before tinting, so the tint applies to this drawable's own
     * state rather than to other users of the same resource. The close icon is loaded fresh and
     * set on the cancel button.
     */
    private void tintIcons(Toolbar toolbar, int color) {
        Drawable drawable = toolbar.getNavigationIcon();
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), color);
            toolbar.setNavigationIcon(drawable);
        }
        drawable = toolbar.getContext().getResources().getDrawable(DrawableIds.ic_close);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), color);
            ((ImageView) toolbar.findViewById(R.id.cancel_button)).setImageDrawable(drawable);
        }
    }

    /**
     * A view is left unchanged when its key is missing or empty. INR, matched in any case, puts
     * the rupee sign before the amount. Any other currency comes after it, so 250.00 with usd
     * shows "250.00 usd".
     */
    void bindOrderDetails(Bundle extras) {
        if (extras.containsKey("orderId") && !extras.getString("orderId").isEmpty()) {
            this.orderIdView.setText(String.format("Order  #%s", extras.getString("orderId")));
        }
        if (extras.containsKey("orderAmount") && !extras.getString("orderAmount").isEmpty() && extras.containsKey("orderCurrency") && !extras.getString("orderCurrency").isEmpty()) {
            if(extras.getString("orderCurrency").equalsIgnoreCase("INR")) {
                this.amountView.setText(String.format("₹ %s", extras.getString("orderAmount")));
            } else {
                this.amountView.setText(String.format("%s %s", extras.getString("orderAmount"), extras.getString("orderCurrency")));
            }

        }
    }

    /**
     * An empty color string skips that color and keeps the layout's own. For example, ("",
     * "#FFFFFF", true) leaves the background as is, makes the text and icons white, and hides the
     * order ID.
     */
    void applyTheme(String color1, String color2, boolean hideOrderID) {
        if (!color1.isEmpty()) {
            this.toolbar.setBackgroundColor(Color.parseColor(color1));
        }
        if (!color2.isEmpty()) {
            int color = Color.parseColor(color2);
            this.amountView.setTextColor(color);
            this.orderIdView.setTextColor(color);
            tintIcons(this.toolbar, color);
        }
        this.orderIdView.setVisibility(hideOrderID ? View.GONE : View.VISIBLE);
    }
}
