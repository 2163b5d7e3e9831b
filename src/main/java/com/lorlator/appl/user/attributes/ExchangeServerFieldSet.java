/*
 * Groups the exchange server fields and draws them only when the exchange server setting is
 * enabled; otherwise nothing is added to the parent. prepare, applyFromForm and afterSave are
 * inherited and still reach every child whatever the setting.
 */
package com.lorlator.appl.user.attributes;

import com.lorlator.appl.user.User2;
import com.lorlator.view.PageContext;

import java.util.Map;

import org.apache.ecs.Element;

public class ExchangeServerFieldSet extends FieldGroup {
    public static final ExchangeServerFieldSet INSTANCE = new ExchangeServerFieldSet();
    
    @Override
    public FieldId getFields() {
        return FieldId.EXCHANGE_SERVER_FIELDSET;
    }
    
    @Override
    public void render(PageContext context, Element parent, User2 u, boolean edit, Map<FieldId, Object> highlightedFields, Map<FieldId, String> errorFields) {
        if (context.getContextManager().getSettings().getExchangeServer().isEnabled())
            super.render(context, parent, u, edit, highlightedFields, errorFields);
    }
}
