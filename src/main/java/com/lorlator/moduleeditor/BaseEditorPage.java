package com.lorlator.moduleeditor;

import com.lorlator.appl.AppException;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.core.ContextManager;
import com.lorlator.json.ContentField;
import com.lorlator.json.JsonValue;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.AccessHelper;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.editor.EditorView;

import java.sql.Connection;
import java.util.Locale;

/**
 * The base of the editors of a model (a module's language bundle ...) kept by a service: the request it
 * serves, the connection, the application and the access rights of the user, and the steps an editor
 * implements (create or load the model, apply the action's rules, store it, build its view).
 *
 * @param <M> the model edited
 * @param <S> the service that keeps the models
 */
public abstract class BaseEditorPage<M, S> {
  /** The request parameter of the key of the language edited (a name or an order index). */
  public static final String LANGUAGE_KEY_PARAM = "languageKey";

  /** The request parameter of the id of the language bundle edited. */
  public static final String LANGUAGE_ID_PARAM = "languageId";

  /** The request parameter of the feature (editor type) the page edits for. */
  public static final String FEATURE_PARAM = "feature";

  protected final TransactionContext request;
  protected final Connection home;
  protected final ContextManager supervisor;
  protected final AccessRights permissions;
  /** The feature of the editor, the first field of the model's content. */
  protected final ContentField availableFeatures;

  /**
   * Everything is read from the request once, here, and the fields never change afterwards.
   */
  protected BaseEditorPage(TransactionContext request) {
    this.request = request;
    this.home = request.getConnection();
    this.supervisor = request.getContextManager();
    // The rights are null when the request has no user session. Code using them must allow for
    // that.
    this.permissions = request.getUserSession() == null ? null : request.getUserSession().getAccessRights();
    // The feature parameter is read when the page is built, so later changes to the request do not
    // reach it.
    this.availableFeatures = new ContentField(FEATURE_PARAM,
        JsonValue.ofString(request.getStringParameter(FEATURE_PARAM)));
  }

  public abstract S getLanguageService();

  public abstract MenuFunction getEditorType();

  public abstract M createModule() throws AppException;

  public abstract M getModule();

  public abstract ContentField[] buildFieldArray(M module);

  public abstract EditorView<M, S, ? extends BaseEditorPage<M, S>> createEditorView(M module);

  public abstract boolean applyRules(M module) throws AppException;

  public abstract void cacheTitle(String value);

  public abstract void invokeStartAction() throws AppException;

  public abstract void invokeFinishAction() throws AppException;

  public abstract String getHeading();

  public abstract int getMaxLength();

  public abstract AccessHelper getRequestContext();

  public abstract void storeModule(M module);

  public abstract boolean canEdit(M module);

  public Connection getConnection() {
    return home;
  }

  public ContextManager getSupervisor() {
    return supervisor;
  }

  /**
   * This returns the same object as getSupervisor.
   */
  public ContextManager getApplication() {
    return supervisor;
  }

  public PageContext getPageContext() {
    return request;
  }

  /** The objects the user may work on. */
  public com.lorlator.appl.permission.PermittedObjectPool getAccessContext() {
    return request.getPermittedObjectPool();
  }

  public String getUserId() {
    // The id is null without a user session, just as the rights are.
    return request.getUserSession() == null ? null : request.getUserSession().getUserId();
  }

  public Locale getUserLocale() {
    return request.getLocale();
  }

  public String getLanguageKey() {
    // The key is read from the request at each call, not kept.
    return request.getStringParameter(LANGUAGE_KEY_PARAM);
  }

  public String getLanguageId() {
    return request.getStringParameter(LANGUAGE_ID_PARAM);
  }

  /** Checks the fields every editor has: the heading must be given and not longer than the page allows. */
  public void validateCommonFields() throws AppException {
    // getHeading is called once, so both checks see the same value.
    final String heading = getHeading();
    // The blank check runs first, so only a heading that passes it is measured.
    if (Validate.isBlank(heading)) {
      throw new AppException(getPageContext().getBundle().getString("editor.headingRequired"));
    }
    // The limit is inclusive: with a maximum of 80, a heading of 80 characters passes and one of
    // 81 throws.
    if (heading.length() > getMaxLength()) {
      throw new AppException(getPageContext().getBundle().getString("editor.headingTooLong"));
    }
  }
}
