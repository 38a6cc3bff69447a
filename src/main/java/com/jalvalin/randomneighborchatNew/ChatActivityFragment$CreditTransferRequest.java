/*
 * Builds the parameters for moving credits from this user to the chat partner, with four amounts
 * fixed at construction as strings. The fragment's email is the transferor and the partner's email
 * the transferee, both read when o() runs.
 */
package com.jalvalin.randomneighborchatNew;

import java.util.HashMap;
import java.util.Map;

public class ChatActivityFragment$CreditTransferRequest extends x5.m_2 {
    public final ChatActivityFragment fragment;

    public final String bulkAmount;

    public final String imgAmount;

    public final String vidAmount;

    public final String audAmount;

    public ChatActivityFragment$CreditTransferRequest(ChatActivityFragment fragment, int method, String url, w5.p_2.b_2 listener, w5.p_2.a_2 errorListener, String bulkAmount, String imgAmount, String vidAmount, String audAmount) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
        this.bulkAmount = bulkAmount;
        this.imgAmount = imgAmount;
        this.vidAmount = vidAmount;
        this.audAmount = audAmount;
    }

    @Override
    public Map<String, String> o() {
        Map<String, String> map = new HashMap();
        map.put("transferor", this.fragment.email);
        map.put("transferee", this.fragment.partnerEmail);
        // Amounts pass through as given, with no parsing or range check here, so a null amount
        // becomes a null value in the map.
        map.put("bulkAmnt", this.bulkAmount);
        map.put("imgAmnt", this.imgAmount);
        map.put("vidAmnt", this.vidAmount);
        map.put("audAmnt", this.audAmount);
        return map;
    }
}
