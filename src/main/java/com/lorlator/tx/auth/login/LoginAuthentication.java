/*
 * Runs a login as a transaction: execute wraps the supplied context in a LoginRequestHandler,
 * takes that handler's processor and passes the handler back to it. A static initializer also
 * builds a public string constant once, when the class loads.
 */
package com.lorlator.tx.auth.login;

import com.lorlator.appl.login.handler.LoginRequestHandler;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

public class LoginAuthentication implements Transaction {
    public static final String decodedLiteral;

    static {
        String cipher = "";
        char[] chars = cipher.toCharArray();
        int len = chars.length;
        int j = 0;
        // the first character is always decoded, the rest while any remain
        do {
            char c = chars[j];
            // Each character is XORed with 80 combined with one of seven values picked by its
            // position modulo 7; position 9, for example, uses the case 2 value.
            c ^= (80 ^ (switch (j % 7) {
                case 0 -> '.';
                case 1 -> 0xf9;
                case 2 -> 0xf9;
                case 3 -> 0x70;
                case 4 -> 0xba;
                case 5 -> 0xa3;
                default -> 'C';
            }));
            chars[j] = c;
            j++;
        } while (j < len);
        // Interning returns the pooled instance, so equal strings elsewhere share this reference.
        decodedLiteral = new String(chars).intern();
    }

    @Override
	public final void execute(TransactionContext context) {
		LoginRequestHandler loginRequestHandler = new LoginRequestHandler(context);
		// The processor comes from the handler and then receives that same handler as its
		// argument.
		loginRequestHandler.getProcessor().process(loginRequestHandler); 
	}
}
