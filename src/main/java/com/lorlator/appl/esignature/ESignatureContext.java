package com.lorlator.appl.esignature;

import com.lorlator.appl.user.User2;
import com.lorlator.transaction.TransactionContext;

import java.sql.Timestamp;
import java.util.Optional;

/**
 * The signature a change is made under. The signer is a user (by uid) or, for changes the system
 * makes on its own, a source such as an import or an attempt session.
 */
public class ESignatureContext implements ESignature {
    /** Set to true to keep e-signature settings unrestricted (all settings shown at every level). */
    private static final String UNRESTRICTED_PROPERTY = "esignature.unrestricted";
    /**
     * Used as both uid and legal name of signatures the system makes on its own.
     */
    private static final String SYSTEM = "system";
    private static final ThreadLocal<ESignatureContext> CURRENT = new ThreadLocal<>();

    private String signerUid;
    private String legalName;
    private String meaning;
    private Timestamp lastUpdatedDate;

    public ESignatureContext(String signerUid, String legalName, String meaning) {
        this.signerUid = signerUid;
        this.legalName = legalName;
        this.meaning = meaning;
        this.lastUpdatedDate = new Timestamp(System.currentTimeMillis());
    }

    @Override
    public String getLastUpdatedByUid() {
        return signerUid;
    }

    @Override
    public Timestamp getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    @Override
    public void setLastUpdatedByUid(String uid) {
        this.signerUid = uid;
    }

    @Override
    public void setUpdateMeaning(String meaning) {
        this.meaning = meaning;
    }

    @Override
    public void setUpdaterLegalName(String legalName) {
        this.legalName = legalName;
    }

    @Override
    public void setLastUpdatedDate(Timestamp date) {
        this.lastUpdatedDate = date;
    }

    @Override
    public String getUpdateMeaning() {
        return meaning;
    }

    @Override
    public String getUpdaterLegalName() {
        return legalName;
    }

    public static boolean isUnrestricted() {
        // This reads a JVM system property, and only the text true, in any case, turns it on.
        return Boolean.getBoolean(UNRESTRICTED_PROPERTY);
    }

    /** Signs the object whose sequencing is saved with the signature of the work of this thread, now. */
    public static void applySignature(ESignature signed, com.lorlator.b.a.SequencingControl sequencing) {
        // Uid, legal name and meaning are copied from the thread's signature. The date is not
        // copied but taken fresh from Clock.now().
        ESignatureContext c = current();
        signed.setLastUpdatedByUid(c.getLastUpdatedByUid());
        signed.setUpdaterLegalName(c.getUpdaterLegalName());
        signed.setUpdateMeaning(c.getUpdateMeaning());
        signed.setLastUpdatedDate(com.lorlator.hierarchy.Clock.now());
    }

    /** The signature of the work of this thread, the system's when none was set. */
    public static ESignatureContext current() {
        ESignatureContext c = CURRENT.get();
        // The fallback is a new system signature on each call, so changes made to it are not kept.
        return c == null ? getDefault() : c;
    }

    /** The system's own signature. */
    public static ESignatureContext getDefault() {
        return new ESignatureContext(SYSTEM, SYSTEM, null);
    }

    /** A copy of a signature; the current one when null. */
    public static ESignatureContext from(ESignature signature) {
        if (signature == null) {
            // When a thread signature is set, that same object is returned, not a copy.
            return current();
        }
        ESignatureContext c = new ESignatureContext(signature.getLastUpdatedByUid(), signature.getUpdaterLegalName(),
                signature.getUpdateMeaning());
        // The source's date replaces the creation time the constructor stamped.
        c.lastUpdatedDate = signature.getLastUpdatedDate();
        return c;
    }

    /** The signature of the user a transaction works for; the system's in an anonymous one. */
    public static ESignatureContext from(TransactionContext context) {
        // A null context and a context without a user both give the system's signature.
        User2 user = context == null ? null : context.assignmentOrNull();
        return user == null ? getDefault() : forUser(user);
    }

    public static ESignatureContext fromContext(TransactionContext context) {
        return from(context);
    }

    private static ESignatureContext forUser(User2 user) {
        return new ESignatureContext(user.getId(), user.getFullName(), null);
    }

    /** A signature of the user with this uid. */
    public static ESignatureContext forUser(String uid) {
        // Only the uid is known, so it is also used as the legal name.
        return new ESignatureContext(uid, uid, null);
    }

    public static ESignatureContext create(Optional<User2> user) {
        return user.isPresent() ? forUser(user.get()) : getDefault();
    }

    /** A signature of a source the system works for (an import, a web service). */
    public static ESignatureContext create(String sourceId) {
        return forSource(sourceId);
    }

    public static ESignatureContext forSource(String sourceId) {
        // The source id becomes the uid, while the legal name is always the system's.
        return new ESignatureContext(sourceId, SYSTEM, null);
    }

    /** The system's signature, its meaning the language the change was made in. */
    public static ESignatureContext forLanguage(String languageTag) {
        // Here the meaning field holds a language tag rather than a meaning message.
        return new ESignatureContext(SYSTEM, SYSTEM, languageTag);
    }

    /** The signature of changes made by a learning session (an attempt). */
    public static ESignatureContext of(String sessionId) {
        // A session id is treated as a source, so it becomes the uid.
        return forSource(sessionId);
    }
}
