/*
 * Defines an exception that carries one fixed description text, built once in a static initializer
 * and shared by every instance through getDescription.
 */
package com.lorlator.appl.course.enrollment;

public final class CourseErrorException extends Exception {
   private static final long serialVersionUID = 1L;
   private static final String DESCRIPTION;

   public String getDescription() {
      return DESCRIPTION;
   }

   static {
      // Decodes the stored text once, when the class loads.
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      int seed = 205;
      boolean decode = length <= 1;
      String decoded;

      while (true) {
         if (decode) {
            int position = index;
            while (true) {
               int key;
               // The key repeats with period seven over the char index, so index 7 gets the same
               // key as index 0, index 8 the same as index 1, and so on.
               switch (index % 7) {
                  case 0:
                     key = 228;
                     break;
                  case 1:
                     key = 138;
                     break;
                  case 2:
                     key = 51;
                     break;
                  case 3:
                     key = 35;
                     break;
                  case 4:
                     key = 109;
                     break;
                  case 5:
                     key = 57;
                     break;
                  default:
                     key = 168;
                     break;
               }

               // Each char is XORed with seed ^ key. Seed is the non-zero constant 205, so the
               // inner loop breaks after one char and each outer decode pass handles exactly one
               // position.
               chars[position] = (char) (chars[position] ^ (seed ^ key));
               ++index;
               if (seed != 0) {
                  break;
               }
               position = seed;
            }
            decode = false;
            continue;
         }

         // The outer loop alternates a decode pass with this end check until index reaches the
         // length. The resulting string is interned and becomes DESCRIPTION.
         if (length <= index) {
            decoded = new String(chars).intern();
            break;
         }
         decode = true;
      }

      DESCRIPTION = decoded;
   }
}
