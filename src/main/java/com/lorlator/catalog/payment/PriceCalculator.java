/*
 * Turns a servlet request into priced order lines. The constructor first collects the request
 * parameters whose names start with a class-level prefix and carry a positive integer quantity
 * into a code-to-quantity map. It then reads the tariff from one catalog item in that map. Finally
 * it builds one OrderItem per code, accumulating subtotal and tax along the way. All results are
 * computed once in the constructor and only read through the getters afterwards.
 */
package com.lorlator.catalog.payment;

import com.lorlator.appl.at.CatalogItem;
import com.lorlator.appl.at.CatalogItemLookup;
import com.lorlator.appl.at.OrderItem;
import com.lorlator.appl.o.LocaleOptionList;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.RequestParams;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PriceCalculator {
    /**
     * Set once by the static block below; hasPrefix compares parameter names against it.
     */
    private final static String prefix;
    /**
     * Written only by buildItems, as a sum of two-decimal amounts.
     */
    private BigDecimal subtotal;
    private BigDecimal tax;
    private LocaleOptionList tariff;
    private List<OrderItem> items;
    private CalendarFactory clock;

    // The parameter name prefix is stored encoded and decoded once at class load.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            // Each character is XORed with a fixed constant combined with decodeKey for its
            // position.
            chars[index] = (char) (chars[index] ^ (165 ^ decodeKey(index)));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

    /**
     * Yields a per-position value that repeats every seven characters.
     */
    private static int decodeKey(int index) {
        switch (index % 7) {
            case 0:
                return 21;
            case 1:
                return 38;
            case 2:
                return 144;
            case 3:
                return 45;
            case 4:
                return 133;
            case 5:
                return 118;
            default:
                return 186;
        }
    }

    public LocaleOptionList getTariff() {
        return tariff;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public BigDecimal getTax() {
        return tax;
    }

    public List<OrderItem> getItems() {
        return items;
    }

    public PriceCalculator(HttpServletRequest request, CalendarFactory currentTime, CatalogItemLookup itemsList) {
        this.clock = currentTime;
        // Order matters here: findTariff and buildItems both read this map, and findTariff calls
        // next() on its iterator, so an empty map makes it throw NoSuchElementException.
        Map<String, Integer> qty = readQuantities(request);
        tariff = findTariff(qty, itemsList);
        items = buildItems(qty, itemsList);
    }

    private List<OrderItem> buildItems(Map<String, Integer> qty, CatalogItemLookup itemsList) {
        List<OrderItem> result = new ArrayList<>();
        // The sum starts at scale 2, and every term added is also scale 2, so the totals stay at
        // two decimals.
        BigDecimal subtotal = new BigDecimal(0).setScale(2, RoundingMode.HALF_UP);
        BigDecimal tax = new BigDecimal(0).setScale(2, RoundingMode.HALF_UP);

        for (Map.Entry<String, Integer> i : qty.entrySet()) {
        	CatalogItem pi = itemsList.getItem(i.getKey());
            result.add(buildItem(qty, i.getKey(), pi));
            // The subtotal uses getPrice, while the line item built above uses getAmount.
            subtotal = subtotal.add(computeAmount(pi.getPrice(), i.getValue()));
            tax = tax.add(computeAmount(pi.getTax(), i.getValue()));
        }
        this.subtotal = subtotal;
        this.tax = tax;
        return result;
    }

    /**
     * Each line is rounded HALF_UP before summing. For example, a price of 9.995 with quantity 3
     * gives 29.985, which rounds to 29.99.
     */
    private BigDecimal computeAmount(BigDecimal base, Integer qty){
        return base.multiply((new BigDecimal(qty.intValue()).abs())).setScale(2, RoundingMode.HALF_UP);
    }

    private OrderItem buildItem(Map<String, Integer> qty, String key, CatalogItem pi) {
        // Unlike computeAmount, lineTotal does not round. For example, 4.50 times 2 keeps its
        // scale and gives 9.00.
        BigDecimal amount = lineTotal(pi.getAmount(), qty.get(key));
        Timestamp activeUntil = pi.computeActiveUntil(new Timestamp(clock.get().getTimeInMillis()), clock);
        return OrderItem.builder()
                .amount(amount)
                .activeUntil(activeUntil)
                .code(pi.getCode())
                .originalAmount(lineTotal(pi.getOriginalAmount(), qty.get(key)))
                .build();
    }

    private BigDecimal lineTotal(BigDecimal base, Integer quantity) {
        return base.multiply(new BigDecimal(quantity.intValue()));
    }

    /**
     * A name that splits to the same code as an earlier one overwrites that earlier quantity in
     * the map.
     */
    private Map<String, Integer> readQuantities(HttpServletRequest request) {
        Map<String, Integer> selection = new HashMap<>();
        Enumeration<String> params = request.getParameterNames();
        while (params.hasMoreElements()) {
            String paramNme = params.nextElement();
            // Zero, negative or defaulted quantities fail hasQuantity, so every stored quantity is
            // above zero.
            if (hasPrefix(paramNme) && hasQuantity(paramNme, request)) {
                selection.put(paramNme.split("")[1], RequestParams
                        .getInt(paramNme, request, 0));
            }
        }
        return selection;
    }

    private boolean hasQuantity(String name, HttpServletRequest request) {
        return RequestParams.getInt(name, request, 0) > 0;
    }

    private boolean hasPrefix(String name) {
        // An index of 0 means the name begins with the prefix.
        return name.indexOf(prefix) == 0;
    }

    /**
     * The tariff comes from whichever entry the HashMap iterator returns first. Its order is
     * unspecified, so with several codes this can be the tariff of any one of them.
     */
    public LocaleOptionList findTariff(Map<String, Integer> qty, CatalogItemLookup i) {
        Iterator<Map.Entry<String, Integer>> iterator = qty.entrySet().iterator();
        Map.Entry<String, Integer> entry = iterator.next();
        String key = entry.getKey();
        CatalogItem pi = i.getItem(key);
        LocaleOptionList retour = pi.getTariff();
        return retour;
    }

}
