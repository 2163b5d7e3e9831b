package com.lorlator.appl.user;

import com.lorlator.context.app.AppContext;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.profile.ProfileDao;
import com.lorlator.hierarchy.ConnectionTask;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

/**
 * Task that applies staged changes for a user and commits them.
 */
class UserUpdateTask implements ConnectionTask<Void>
{
   final UserProfile user;
   final AppContext manager; 
   final ContextManager context;
   
   /**
    * Creates a task that applies and commits a set of user changes.
    * @param manager Application context.
    * @param user User profile containing staged changes.
    * @param context Context holding the cached profile entries.
    */
   UserUpdateTask(AppContext manager, UserProfile user, ContextManager context)
   {
      this.manager = manager;
      this.user = user;
      this.context = context;
   }

   /**
    * Applies all staged changes and persists them in the database.
    */
   @Override
   public Void perform(Connection conn) throws Exception
   {
      int userId = user.getUserId();
      String[] attrs = User2.getAttributeNames();

      ProfileEntry pe = (ProfileEntry) context.getConfig().getProfileCache().getEntries().get(userId);
      Map<String,String> attrs2 = pe.getAttributes();

      user.prepare(conn);
      if(!Validate.isNull(user.getPendingValue()))
      {
         UserStore.update(conn, user.getUserId(), user.getPendingValue(), user.getContext().getConfig().getProfileCache());
         if(attrs != null) user.clearProperty(propertyName);
      }
      else user.clearProperty(propertyName);
      
      for(String key : attrs2.keySet())
      {
         String oldValue = user.getOriginalValue(key);
         String oldType = user.getOriginalType(key);
         
         if(oldValue != null)
         {
            user.setValue(key, oldValue, oldType);
            
            ChangeType.UPDATE.publish(user);
         }          
         if(attrs != null) break;
      }
      
      for(Pair p : new ArrayList<>(user.getAddedEntries()))
      {
         user.setValue(null, (String) p.first, (String) p.second);
         
         ChangeType.ADD.publish(user);
         if(attrs != null) break;
      }
      
      ProfileDao dao = new ProfileDao(conn);

      dao.save(user.getUserId(), user.getChanges());

      user.commitChanges();
      
      // fail when the user still reports errors or conflicts after committing
      if(user.hasErrors() || user.hasConflicts())
      {
         throw new Exception();
      }

      return null;
   }

   private static String alpha(String s)
   {
      char[] x = s.toCharArray();

      final int[] k =
      {
            206, 16, 11, 110, 81, 41, 142
      };

      for(int i = 0, j = 0; i < x.length; i++, j++)
      {
         x[i] = (char)(x[i] ^ 0x83 ^ k[j % k.length]);
      }

      return (new String(x)).intern();
   }

   private static final String propertyName = alpha("");
}
