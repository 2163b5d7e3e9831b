/*
 * Writes a batch of pending changes through one RecordDao only after checking every change. save
 * first calls validate, which collects an ErrorMessage for each invalid change and throws a single
 * AppException if there are any, so an invalid batch writes nothing. Valid changes are then sent
 * one by one to update or insert. removeKeys passes keys straight to the DAO.
 */
package com.lorlator.appl.batch;

import com.lorlator.appl.AppException;
import com.lorlator.appl.appraisal.PendingChange;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.enroll.RecordDao;
import com.lorlator.util.ErrorMessage;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This is used to write updates and inserts to the database.
 */
public class BatchWriter {
    /**
     * Built once per writer from the given connection and the context's config, and shared by all
     * writes.
     */
    final RecordDao recordDao;

    /**
     * Message key used for every validation error, assigned once in the static initializer.
     */
    private static final String errorKey;
    public BatchWriter(Connection connection, ContextManager contextManager) {
        recordDao = new RecordDao(connection, contextManager.getConfig());
    }

    public void removeKeys(String[] keys) {
        recordDao.removeKeys(keys);
    }

    public void save(Collection<PendingChange> recordsToSave) throws AppException {
        validate(recordsToSave);
        for (PendingChange pending : recordsToSave) {
            // Updates are matched by the change's own key; every other change is inserted.
            if (pending.isUpdate()) recordDao.update(pending, pending.getKey());
            else recordDao.insert(pending);
        }
    }

    private void validate(Collection<PendingChange> recordsToSave) throws AppException {
        List<ErrorMessage> errors = new ArrayList<>();
        for (PendingChange pending : recordsToSave) {
            if (!pending.isValid()) {
                errors.add(new ErrorMessage(errorKey, pending.getLabel()));
            }
        }
        // All failing labels are reported together instead of stopping at the first one.
        if (!errors.isEmpty()) throw new AppException(errors);
    }
    static {
        // Decodes the error message key with a rotating XOR key.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            // The key repeats every seven characters, so index 8 takes case 1 (52).
            switch (index % 7) {
                case 0:
                    key = 242;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 183;
                    break;
                case 4:
                    key = 6;
                    break;
                case 5:
                    key = 14;
                    break;
                default:
                    key = 24;
                    break;
            }
            // Each char is XORed with 42 ^ key; for example, index 0 uses 42 ^ 242 = 216.
            chars[index] = (char) (chars[index] ^ (42 ^ key));
            index++;
        } while (index < chars.length);
        errorKey = new String(chars).intern();
    }
}
