/*
 * Carries validation messages and converts them for a locale into ResourceDescriptors that have no
 * parameters.
 */
package com.lorlator.appl.course.enrollment;

import com.google.common.collect.ImmutableList;
import com.lorlator.api.xml.ResourceDescriptor;
import com.lorlator.net.NameValuePair;
import com.lorlator.util.ErrorMessage;

import java.util.Iterator;
import java.util.Locale;

public final class LocalizedMessagesException extends Exception {
   private static final long serialVersionUID = 6249621223568472517L;
   public final ImmutableList<ErrorMessage> messages;

   public LocalizedMessagesException(ImmutableList<ErrorMessage> messages) {
      this.messages = messages;
   }

   public final ImmutableList<ResourceDescriptor> localizeMessages(Locale locale) {
      ImmutableList.Builder<ResourceDescriptor> builder = ImmutableList.builder();
      int mode = EXPORT.getMode();
      Iterator<ErrorMessage> iterator = this.messages.iterator();

      while(iterator.hasNext()) {
         builder.add(ResourceDescriptor.create(iterator.next().localize(locale), new NameValuePair[0]));
         // When mode is 0, only the first message is converted before the loop stops.
         if (mode == 0) {
            break;
         }
      }

      return builder.build();
   }
}
