/*
 * Handles one request to create, update or delete an Exchange server configuration. execute reads
 * the request parameters and collects validation messages into a list. It then either builds a
 * settings object and stores it through ExchangeServerDao, or hands the messages to a ResultView.
 * Basic and OAuth servers are separate settings classes, so an update that switches between them
 * builds a fresh object that keeps the stored id and creation data. User-facing texts, parameter
 * names and view names come from decryptString, which decodes entries of a string table unpacked
 * once in the static initializer; that initializer also sets the static tag that execute reads
 * when choosing its branches.
 */
package com.lorlator.tx.system.exchangeserver;

import com.lorlator.adapters.password.CustomPasswordAlgorithm;
import com.lorlator.appl.calendar.AuthType;
import com.lorlator.appl.calendar.BasicServerSettings;
import com.lorlator.appl.calendar.ExchangeServerSettings;
import com.lorlator.appl.calendar.OAuthServerSettings;
import com.lorlator.context.user.UserContext;
import com.lorlator.dao.exchange.ExchangeServerDao;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Validates the request parameters and then creates, updates or deletes an Exchange server configuration.
 */
public class SetExchangeServer implements Transaction
{
	/**
	 * Constants taken from the string table by the static initializer. duplicateError, defaultView
	 * and updatedView use the same table entries as the duplicate-name message, the initial view
	 * name and the view shown after a delete in execute.
	 */
	public static final String duplicateError;
	public static final String defaultView;
	public static final String ruleName;
	public static final String updatedView;
	public static final String configKey;

	/**
	 * Runs the whole request in one pass: a guard, parameter reads, validation, then building and
	 * saving. Each labelled block is left with break to skip the remaining steps of that block.
	 * With the tag non-null, as the static initializer leaves it, every "if (tag != null) break"
	 * acts like an else. Any Throwable, checked or not, reaches the outer catch and is rethrown
	 * unchanged through sneakyThrow.
	 */
	@Override
	public final void execute(TransactionContext context)
	{
		try
		{
			String tag = getCurrentTag();
			try
			{
				// The feature switch is checked before any parameter is read or the connection
				// used. When it is off, an IllegalStateException carrying a table message passes
				// through both catches and leaves execute unchanged.
				if (!UserContext.getInstance().getExchangeSettings().isEnabled()) throw new IllegalStateException(decryptString(-16525, -3665));
			}
			catch (Exception e)
			{
				throw wrapException(e);
			}
			// The DAO shares the transaction's connection, so the lookups, duplicate checks and
			// writes below all run on it.
			ExchangeServerDao exchangeServerDao = new ExchangeServerDao(context.getConnection());
			// Starts out as the same table entry as defaultView. It is the view shown when
			// validation fails; later steps replace it for the delete, duplicate and failure
			// outcomes.
			String viewName = decryptString(-16535, -9573);
			String serverId = context.getStringParameter(decryptString(-16528, -18958));
			String serverName = context.getStringParameter(decryptString(-16538, -15368));
			String authType = context.getStringParameter(decryptString(-16547, -30352));
			String email = context.getStringParameter(decryptString(-16539, 8446));
			String password = context.getStringParameter(decryptString(-16526, 17174));
			String confirmPassword = context.getStringParameter(decryptString(-16515, 7933));
			String serverUrl = context.getStringParameter(decryptString(-16545, -22181));
			// Yes/no flags: isNew picks insert over update, and isDelete skips the field checks
			// entirely.
			boolean isNew = context.getYnParameter(decryptString(-16522, -12139));
			boolean isDelete = context.getYnParameter(decryptString(-16537, 6156));
			// Only the ExchangeOnline_OAuth2 name marks an OAuth server; every other auth type is
			// treated as basic.
			boolean isOAuth = AuthType.ExchangeOnline_OAuth2.name().equals(authType);
			String clientId = context.getStringParameter(decryptString(-16536, 18403));
			String clientSecret = context.getStringParameter(decryptString(-16546, 18833));
			String tenantId = context.getStringParameter(decryptString(-16533, -15047));
			// Validation only appends messages here; nothing is saved unless the list stays empty.
			List<String> errors = new ArrayList<String>();
			validation:
			{
				fieldValidation:
				{
					// A delete leaves this block at once, so none of the field checks run and only
					// the in-use check below applies.
					if (isDelete) break fieldValidation;
					nameChecked:
					{
						try
						{
							if (StringUtils.isBlank(serverName))
							{
								errors.add(decryptString(-16523, 3257));
								// A blank name skips the duplicate check. Otherwise a throwaway
								// settings object holding only the request id and name is compared
								// with every stored server, so a server that keeps its own name is
								// not a duplicate because the ids match.
								if (tag != null) break nameChecked;
							}
							if (hasDuplicate(exchangeServerDao.getServers((String) null), BasicServerSettings.builder().id(serverId).name(serverName).build()))
							{
								errors.add(decryptString(-16543, 12974));
							}
						}
						catch (Exception e)
						{
							throw wrapException(e);
						}
					}
					emailChecked:
					{
						try
						{
							if (StringUtils.isBlank(email))
							{
								errors.add(decryptString(-16540, -19883));
								// A blank email and a malformed one add the same message; the
								// blank case skips Validate.isEmail so the message is not added
								// twice.
								if (tag != null) break emailChecked;
							}
							if (!Validate.isEmail(email))
							{
								errors.add(decryptString(-16540, -19883));
							}
						}
						catch (Exception e)
						{
							throw wrapException(e);
						}
					}
					try
					{
						// For basic servers the auth type must match an ExchangeVersion constant
						// name, ignoring case. An OAuth request skips that lookup, and a blank
						// value fails either way.
						if (StringUtils.isBlank(authType) || (!isOAuth && !isSupportedVersion(authType)))
						{
							errors.add(decryptString(-16531, 31793));
						}
					}
					catch (Exception e)
					{
						throw wrapException(e);
					}
					if (isOAuth)
					{
						try
						{
							if (StringUtils.isBlank(clientId))
							{
								errors.add(decryptString(-16534, -26411));
							}
						}
						catch (Exception e)
						{
							throw wrapException(e);
						}
						try
						{
							if (StringUtils.isBlank(clientSecret))
							{
								errors.add(decryptString(-16520, -22028));
							}
						}
						catch (Exception e)
						{
							throw wrapException(e);
						}
						try
						{
							// With the non-null tag, OAuth validation ends here whether or not the
							// tenant id is present. OAuth requests therefore never have their
							// password or URL checked, and they skip the in-use check as well.
							if (!StringUtils.isBlank(tenantId)) break validation;
							errors.add(decryptString(-16529, 15838));
							if (tag != null) break validation;
						}
						catch (Exception e)
						{
							throw wrapException(e);
						}
					}
					passwordChecked:
					{
						try
						{
							// Both password fields must be filled before they are compared; when
							// either is blank, only the blank message is added. The comparison is
							// exact and case-sensitive.
							if (StringUtils.isBlank(password) || StringUtils.isBlank(confirmPassword))
							{
								errors.add(decryptString(-16527, 11037));
								if (tag != null) break passwordChecked;
							}
							if (!password.equals(confirmPassword))
							{
								errors.add(decryptString(-16517, -9812));
							}
						}
						catch (Exception e)
						{
							throw wrapException(e);
						}
					}
					try
					{
						// The URL must be non-blank and, once lowercased, contain a fixed table
						// substring, so the case of the request value does not matter.
						if (StringUtils.isBlank(serverUrl))
						{
							errors.add(decryptString(-16541, -26644));
							if (tag != null) break validation;
						}
						if (!serverUrl.toLowerCase().contains(decryptString(-16542, 21240)))
						{
							errors.add(decryptString(-16513, -5668));
							// With the usual non-null tag this break is not taken, and the next
							// line leaves validation. The in-use check below is therefore reached
							// only by deletes.
							if (tag == null) break fieldValidation;
						}
						break validation;
					}
					catch (Exception e)
					{
						throw wrapException(e);
					}
				}
				// a server that is still in use cannot be deleted
				try
				{
					// Adding the message is enough to block the delete, because the save block is
					// skipped whenever errors is non-empty.
					if (exchangeServerDao.isInUse(serverId))
					{
						errors.add(decryptString(-16544, -12429));
					}
				}
				catch (Exception e)
				{
					throw wrapException(e);
				}
			}

			// Nested labels pick one of four builds: new OAuth, new basic, delete, or update of a
			// stored record. Breaking a label jumps past its block, so the code just after the
			// broken block is the branch taken. For example, isNew with an OAuth auth type breaks
			// newOAuthServer and lands on the OAuth builder.
			save:
			{
				ExchangeServerSettings settings;
				built:
				{
					existingServer:
					{
						newBasicServer:
						{
							newOAuthServer:
							{
								// With any validation message the whole save block is skipped, and
								// showResult gets the messages with the initial view name.
								if (!errors.isEmpty()) break save;
								if (isNew)
								{
									if (isOAuth) break newOAuthServer;
									break newBasicServer;
								}
								break existingServer;
							}
							// New records take their id from the context's ID sequence, not from
							// the request. The OAuth builder is given no auth type, URL or
							// password.
							settings = OAuthServerSettings.builder().id(context.getIDManager().getSequence().nextId()).name(serverName).email(email).clientSecret(clientSecret).clientId(clientId).tenantId(tenantId).build();
							if (tag != null) break built;
						}
						// The password is stored only in the form returned by
						// CustomPasswordAlgorithm.encryptOldFormat; the raw request value is not
						// kept.
						settings = BasicServerSettings.builder().id(context.getIDManager().getSequence().nextId()).name(serverName).authType(authType).email(email).password(CustomPasswordAlgorithm.encryptOldFormat(password)).url(serverUrl).build();
						if (tag != null) break built;
					}
					if (isDelete)
					{
						// For a delete the stored record is loaded by id and passed to the DAO as
						// it is; no request fields are applied to it.
						settings = exchangeServerDao.getServer(serverId);
						if (tag != null) break built;
					}
					// current is the stored record, and its class decides whether it can be
					// updated in place or must be rebuilt.
					ExchangeServerSettings current = exchangeServerDao.getServer(serverId);
					kindChanged:
					{
						sameKind:
						{
							// Same kind means the auth type is unchanged, or both old and new are
							// non-OAuth types, for example moving between two Exchange versions.
							// Any move into or out of OAuth goes to the rebuild branch, because
							// the casts below need current to already be of the right class.
							if (current.getAuthType().equals(authType)) break sameKind;
							if (!current.getAuthType().equals(AuthType.ExchangeOnline_OAuth2.name()) && !isOAuth) break sameKind;
							break kindChanged;
						}
						updated:
						{
							if (isOAuth)
							{
								// Updating in place keeps the id, creation data and other fields
								// of the stored object; only the OAuth credentials are replaced.
								OAuthServerSettings oauthSettings = (OAuthServerSettings) current;
								oauthSettings.setClientSecret(clientSecret);
								oauthSettings.setTenantId(tenantId);
								oauthSettings.setClientId(clientId);
								settings = oauthSettings;
								if (tag != null) break updated;
							}
							BasicServerSettings basicSettings = (BasicServerSettings) current;
							// Captured before any change so that the already encrypted value can
							// be written back.
							String storedPassword = basicSettings.getPassword();
							passwordSet:
							{
								// a password of 0 keeps the stored password
								if (NumberUtils.isNumber(password) && NumberUtils.toInt(password, -1) == 0)
								{
									// The stored value is already encrypted, so it is written back
									// as it is rather than passed through encryptOldFormat again.
									// Only a request password that parses as the integer zero, for
									// example 0, qualifies; any other value is encrypted as a new
									// password.
									basicSettings.setPassword(storedPassword);
									if (tag != null) break passwordSet;
								}
								basicSettings.setPassword(CustomPasswordAlgorithm.encryptOldFormat(password));
							}
							basicSettings.setUrl(serverUrl);
							settings = basicSettings;
						}
						// Name, auth type and email are applied to both kinds on an in-place
						// update. This branch skips the rebuild, so the creation data stays on the
						// loaded object.
						settings.setName(serverName);
						settings.setAuthType(authType);
						settings.setEmail(email);
						if (tag != null) break built;
					}
					// switching between OAuth and basic authentication needs a new settings object
					rebuilt:
					{
						if (isOAuth)
						{
							// The rebuilt object reuses the stored id so that the DAO update
							// targets the same record. The basic rebuild always encrypts the
							// request password, since the stored object holds no basic password to
							// keep.
							settings = OAuthServerSettings.builder().id(current.getId()).name(serverName).email(email).clientSecret(clientSecret).clientId(clientId).tenantId(tenantId).build();
							if (tag != null) break rebuilt;
						}
						settings = BasicServerSettings.builder().id(current.getId()).name(serverName).authType(authType).email(email).password(CustomPasswordAlgorithm.encryptOldFormat(password)).url(serverUrl).build();
					}
					// A fresh object would otherwise lose who created the record and when, so both
					// values are copied from the loaded one.
					settings.setCreatedBy(current.getCreatedBy());
					settings.setCreatedDate(current.getCreatedDate());
				}
				try
				{
					if (isDelete)
					{
						// A delete sets the view to the same table entry as updatedView and shows
						// a result instead of redirecting.
						exchangeServerDao.delete(settings);
						viewName = decryptString(-16548, 30843);
						if (tag != null) break save;
					}
					stored:
					{
						// The duplicate check is repeated against the built object, with its final
						// id, right before writing. On a match nothing is stored, and the view
						// becomes the same table entry as duplicateError while the message list
						// stays empty.
						if (hasDuplicate(exchangeServerDao.getServers((String) null), settings))
						{
							viewName = decryptString(-16543, 12974);
							if (tag != null) break save;
						}
						if (isNew)
						{
							// Insert and update both record the session's user id; only a new
							// record is inserted.
							exchangeServerDao.insert(settings, context.getUserSession().getUserId());
							if (tag != null) break stored;
						}
						exchangeServerDao.update(settings, context.getUserSession().getUserId());
					}
					// A successful insert or update redirects to a table-named transaction and
					// returns without setting a view.
					context.setRedirectUrl(context.getTransactionUrl(decryptString(-16516, -20405)));
					return;
				}
				catch (Exception e)
				{
					// An exception from the DAO, the duplicate check or the redirect is logged
					// with a table prefix and turned into a failure view rather than propagated.
					AppLogger.getLogger().error(decryptString(-16530, -5409) + e);
					viewName = decryptString(-16532, -9868);
				}
			}
			// Reached on validation errors, after a delete, on a duplicate, and after a failed
			// write.
			showResult(context, viewName, errors);
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * The view receives this transaction, the messages, the context and the view name chosen in
	 * execute. The messages are empty except after failed validation.
	 */
	void showResult(TransactionContext context, String viewName, List<String> paramList)
	{
		context.setView(new ResultView(this, paramList, context, viewName));
	}

	/**
	 * Returns true when the candidate's name matches another server's name, ignoring case, and the
	 * ids differ, so the record never counts against itself. For example, a stored "Main" with id
	 * 5 matches a candidate "MAIN" with id 7 but not "MAIN" with id 5. A null candidate or a null
	 * name counts as a duplicate, which blocks saving. An empty list gives false, and with a null
	 * tag the loop stops after the first element.
	 */
	public boolean hasDuplicate(List<ExchangeServerSettings> paramList, ExchangeServerSettings exchangeServerSettings)
	{
		try
		{
			String tag = getCurrentTag();
			try
			{
				if (exchangeServerSettings == null) return true;
			}
			catch (IllegalStateException e)
			{
				throw wrapException(e);
			}
			try
			{
				if (exchangeServerSettings.getName() == null)
				{
					return true;
				}
			}
			catch (IllegalStateException e)
			{
				throw wrapException(e);
			}
			for (ExchangeServerSettings existing : paramList)
			{
				try
				{
					if (existing.getName().equalsIgnoreCase(exchangeServerSettings.getName()) && !existing.getId().equals(exchangeServerSettings.getId()))
					{
						return true;
					}
				}
				catch (IllegalStateException e)
				{
					throw wrapException(e);
				}
				if (tag == null) break;
			}
			return false;
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Matches the name against ExchangeVersion constant names, ignoring case; a null name matches
	 * nothing and gives false. With a null tag only the first constant is compared.
	 */
	public boolean isSupportedVersion(String name)
	{
		try
		{
			String tag = getCurrentTag();
			for (ExchangeVersion value : ExchangeVersion.values())
			{
				try
				{
					if (value.name().equalsIgnoreCase(name)) return true;
				}
				catch (IllegalStateException e)
				{
					throw wrapException(e);
				}
				if (tag == null) break;
			}
			return false;
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * The tag is one static value shared by execute, hasDuplicate and isSupportedVersion, not one
	 * per request, so a change here affects every later call.
	 */
	public static void setCurrentTag(String tag)
	{
		currentTag = tag;
	}

	public static String getCurrentTag()
	{
		return currentTag;
	}

	/**
	 * Returns its argument unchanged, so "throw wrapException(e)" rethrows the original exception.
	 */
	private static Exception wrapException(Exception ex)
	{
		return ex;
	}

	/**
	 * The unchecked cast is erased at run time, so any Throwable, checked ones included, is thrown
	 * as it is without a throws clause. The RuntimeException return type only lets callers write
	 * "throw sneakyThrow(t)"; the method never returns normally.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	/**
	 * Null until the static initializer sets it to an empty string.
	 */
	private static String currentTag;

	// Decodes an entry of the string table and caches the result
	private static String decryptString(int callIndex, int keySeed)
	{
		// The call index is XORed with a fixed mask and cut to 16 bits to get the table slot. For
		// example, -16525 is 0xFFFFBF73, and XOR with 0xFFFFBF7E leaves 13. The call indices used
		// in this class fall in slots 0 to 34 of the 36-entry table.
		int index = (callIndex ^ 0xFFFFBF7E) & 0xFFFF;
		// A null slot means the entry has not been decoded yet; after the first call the result
		// comes from the cache.
		if (decodedCache[index] == null)
		{
			char[] chars = encodedStrings[index].toCharArray();
			int key;
			// The low byte of the entry's first encoded character selects a base key through a
			// fixed 256-case substitution.
			switch (chars[0] & 0xFF)
			{
				case 0:
					key = 135;
					break;
				case 1:
					key = 246;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 134;
					break;
				case 4:
					key = 228;
					break;
				case 5:
					key = 191;
					break;
				case 6:
					key = 235;
					break;
				case 7:
					key = 21;
					break;
				case 8:
					key = 197;
					break;
				case 9:
					key = 53;
					break;
				case 10:
					key = 34;
					break;
				case 11:
					key = 176;
					break;
				case 12:
					key = 208;
					break;
				case 13:
					key = 55;
					break;
				case 14:
					key = 89;
					break;
				case 15:
					key = 58;
					break;
				case 16:
					key = 188;
					break;
				case 17:
					key = 113;
					break;
				case 18:
					key = 43;
					break;
				case 19:
					key = 71;
					break;
				case 20:
					key = 61;
					break;
				case 21:
					key = 121;
					break;
				case 22:
					key = 52;
					break;
				case 23:
					key = 252;
					break;
				case 24:
					key = 66;
					break;
				case 25:
					key = 163;
					break;
				case 26:
					key = 167;
					break;
				case 27:
					key = 80;
					break;
				case 28:
					key = 250;
					break;
				case 29:
					key = 41;
					break;
				case 30:
					key = 183;
					break;
				case 31:
					key = 227;
					break;
				case 32:
					key = 64;
					break;
				case 33:
					key = 223;
					break;
				case 34:
					key = 202;
					break;
				case 35:
					key = 169;
					break;
				case 36:
					key = 168;
					break;
				case 37:
					key = 49;
					break;
				case 38:
					key = 92;
					break;
				case 39:
					key = 138;
					break;
				case 40:
					key = 54;
					break;
				case 41:
					key = 70;
					break;
				case 42:
					key = 143;
					break;
				case 43:
					key = 155;
					break;
				case 44:
					key = 130;
					break;
				case 45:
					key = 133;
					break;
				case 46:
					key = 253;
					break;
				case 47:
					key = 219;
					break;
				case 48:
					key = 99;
					break;
				case 49:
					key = 231;
					break;
				case 50:
					key = 244;
					break;
				case 51:
					key = 126;
					break;
				case 52:
					key = 205;
					break;
				case 53:
					key = 37;
					break;
				case 54:
					key = 175;
					break;
				case 55:
					key = 26;
					break;
				case 56:
					key = 74;
					break;
				case 57:
					key = 59;
					break;
				case 58:
					key = 117;
					break;
				case 59:
					key = 187;
					break;
				case 60:
					key = 233;
					break;
				case 61:
					key = 96;
					break;
				case 62:
					key = 179;
					break;
				case 63:
					key = 177;
					break;
				case 64:
					key = 159;
					break;
				case 65:
					key = 102;
					break;
				case 66:
					key = 196;
					break;
				case 67:
					key = 79;
					break;
				case 68:
					key = 122;
					break;
				case 69:
					key = 207;
					break;
				case 70:
					key = 1;
					break;
				case 71:
					key = 222;
					break;
				case 72:
					key = 132;
					break;
				case 73:
					key = 241;
					break;
				case 74:
					key = 60;
					break;
				case 75:
					key = 190;
					break;
				case 76:
					key = 214;
					break;
				case 77:
					key = 9;
					break;
				case 78:
					key = 83;
					break;
				case 79:
					key = 13;
					break;
				case 80:
					key = 108;
					break;
				case 81:
					key = 15;
					break;
				case 82:
					key = 111;
					break;
				case 83:
					key = 3;
					break;
				case 84:
					key = 110;
					break;
				case 85:
					key = 115;
					break;
				case 86:
					key = 221;
					break;
				case 87:
					key = 81;
					break;
				case 88:
					key = 42;
					break;
				case 89:
					key = 247;
					break;
				case 90:
					key = 19;
					break;
				case 91:
					key = 20;
					break;
				case 92:
					key = 33;
					break;
				case 93:
					key = 136;
					break;
				case 94:
					key = 127;
					break;
				case 95:
					key = 185;
					break;
				case 96:
					key = 125;
					break;
				case 97:
					key = 142;
					break;
				case 98:
					key = 118;
					break;
				case 99:
					key = 47;
					break;
				case 100:
					key = 213;
					break;
				case 101:
					key = 212;
					break;
				case 102:
					key = 82;
					break;
				case 103:
					key = 152;
					break;
				case 104:
					key = 76;
					break;
				case 105:
					key = 95;
					break;
				case 106:
					key = 186;
					break;
				case 107:
					key = 17;
					break;
				case 108:
					key = 56;
					break;
				case 109:
					key = 22;
					break;
				case 110:
					key = 32;
					break;
				case 111:
					key = 144;
					break;
				case 112:
					key = 120;
					break;
				case 113:
					key = 200;
					break;
				case 114:
					key = 112;
					break;
				case 115:
					key = 193;
					break;
				case 116:
					key = 51;
					break;
				case 117:
					key = 114;
					break;
				case 118:
					key = 88;
					break;
				case 119:
					key = 94;
					break;
				case 120:
					key = 153;
					break;
				case 121:
					key = 147;
					break;
				case 122:
					key = 161;
					break;
				case 123:
					key = 230;
					break;
				case 124:
					key = 180;
					break;
				case 125:
					key = 237;
					break;
				case 126:
					key = 139;
					break;
				case 127:
					key = 48;
					break;
				case 128:
					key = 62;
					break;
				case 129:
					key = 226;
					break;
				case 130:
					key = 57;
					break;
				case 131:
					key = 181;
					break;
				case 132:
					key = 87;
					break;
				case 133:
					key = 199;
					break;
				case 134:
					key = 2;
					break;
				case 135:
					key = 154;
					break;
				case 136:
					key = 7;
					break;
				case 137:
					key = 78;
					break;
				case 138:
					key = 238;
					break;
				case 139:
					key = 165;
					break;
				case 140:
					key = 218;
					break;
				case 141:
					key = 24;
					break;
				case 142:
					key = 84;
					break;
				case 143:
					key = 119;
					break;
				case 144:
					key = 248;
					break;
				case 145:
					key = 170;
					break;
				case 146:
					key = 116;
					break;
				case 147:
					key = 215;
					break;
				case 148:
					key = 240;
					break;
				case 149:
					key = 14;
					break;
				case 150:
					key = 174;
					break;
				case 151:
					key = 45;
					break;
				case 152:
					key = 131;
					break;
				case 153:
					key = 164;
					break;
				case 154:
					key = 172;
					break;
				case 155:
					key = 229;
					break;
				case 156:
					key = 44;
					break;
				case 157:
					key = 68;
					break;
				case 158:
					key = 93;
					break;
				case 159:
					key = 35;
					break;
				case 160:
					key = 178;
					break;
				case 161:
					key = 148;
					break;
				case 162:
					key = 18;
					break;
				case 163:
					key = 206;
					break;
				case 164:
					key = 103;
					break;
				case 165:
					key = 77;
					break;
				case 166:
					key = 204;
					break;
				case 167:
					key = 69;
					break;
				case 168:
					key = 31;
					break;
				case 169:
					key = 220;
					break;
				case 170:
					key = 243;
					break;
				case 171:
					key = 158;
					break;
				case 172:
					key = 171;
					break;
				case 173:
					key = 73;
					break;
				case 174:
					key = 225;
					break;
				case 175:
					key = 106;
					break;
				case 176:
					key = 12;
					break;
				case 177:
					key = 149;
					break;
				case 178:
					key = 109;
					break;
				case 179:
					key = 5;
					break;
				case 180:
					key = 38;
					break;
				case 181:
					key = 203;
					break;
				case 182:
					key = 209;
					break;
				case 183:
					key = 189;
					break;
				case 184:
					key = 91;
					break;
				case 185:
					key = 40;
					break;
				case 186:
					key = 39;
					break;
				case 187:
					key = 182;
					break;
				case 188:
					key = 137;
					break;
				case 189:
					key = 232;
					break;
				case 190:
					key = 30;
					break;
				case 191:
					key = 184;
					break;
				case 192:
					key = 10;
					break;
				case 193:
					key = 249;
					break;
				case 194:
					key = 255;
					break;
				case 195:
					key = 124;
					break;
				case 196:
					key = 50;
					break;
				case 197:
					key = 11;
					break;
				case 198:
					key = 236;
					break;
				case 199:
					key = 242;
					break;
				case 200:
					key = 141;
					break;
				case 201:
					key = 198;
					break;
				case 202:
					key = 140;
					break;
				case 203:
					key = 254;
					break;
				case 204:
					key = 67;
					break;
				case 205:
					key = 25;
					break;
				case 206:
					key = 27;
					break;
				case 207:
					key = 28;
					break;
				case 208:
					key = 101;
					break;
				case 209:
					key = 8;
					break;
				case 210:
					key = 251;
					break;
				case 211:
					key = 156;
					break;
				case 212:
					key = 104;
					break;
				case 213:
					key = 6;
					break;
				case 214:
					key = 146;
					break;
				case 215:
					key = 201;
					break;
				case 216:
					key = 128;
					break;
				case 217:
					key = 29;
					break;
				case 218:
					key = 192;
					break;
				case 219:
					key = 72;
					break;
				case 220:
					key = 216;
					break;
				case 221:
					key = 239;
					break;
				case 222:
					key = 123;
					break;
				case 223:
					key = 234;
					break;
				case 224:
					key = 245;
					break;
				case 225:
					key = 90;
					break;
				case 226:
					key = 65;
					break;
				case 227:
					key = 100;
					break;
				case 228:
					key = 211;
					break;
				case 229:
					key = 107;
					break;
				case 230:
					key = 0;
					break;
				case 231:
					key = 166;
					break;
				case 232:
					key = 162;
					break;
				case 233:
					key = 23;
					break;
				case 234:
					key = 98;
					break;
				case 235:
					key = 145;
					break;
				case 236:
					key = 75;
					break;
				case 237:
					key = 85;
					break;
				case 238:
					key = 150;
					break;
				case 239:
					key = 105;
					break;
				case 240:
					key = 210;
					break;
				case 241:
					key = 217;
					break;
				case 242:
					key = 97;
					break;
				case 243:
					key = 160;
					break;
				case 244:
					key = 36;
					break;
				case 245:
					key = 86;
					break;
				case 246:
					key = 63;
					break;
				case 247:
					key = 173;
					break;
				case 248:
					key = 194;
					break;
				case 249:
					key = 4;
					break;
				case 250:
					key = 46;
					break;
				case 251:
					key = 129;
					break;
				case 252:
					key = 151;
					break;
				case 253:
					key = 195;
					break;
				case 254:
					key = 157;
					break;
				default:
					key = 224;
					break;
			}
			int baseKey = key;
			// The seed's two low bytes give separate starting keys for even and odd positions,
			// each reduced by the base key modulo 256. For example, a seed of 12974 is 0x32AE, so
			// the even key starts at 174 minus the base and the odd key at 50 minus the base, plus
			// 256 if negative.
			int evenKey = (keySeed & 0xFF) - baseKey;
			if (evenKey < 0)
			{
				evenKey += 256;
			}
			int oddKey = ((keySeed & 0xFFFF) >>> 8) - baseKey;
			if (oddKey < 0)
			{
				oddKey += 256;
			}
			// Each character is XORed with the key for its parity. That key is then rotated right
			// by three bits within a byte and XORed with the decoded character, so every key
			// depends on all earlier characters of the same parity and an entry must be decoded
			// front to back.
			for (int i = 0; i < chars.length; i++)
			{
				if (i % 2 == 0)
				{
					chars[i] = (char)(chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
				}
				else
				{
					chars[i] = (char)(chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
				}
			}
			decodedCache[index] = new String(chars).intern();
		}
		return decodedCache[index];
	}

	/**
	 * Encoded entries and their decoded forms share slot numbers; the static initializer sets both
	 * arrays once.
	 */
	private static final String encodedStrings[];
	private static final String decodedCache[];

	// Unpacks the encoded string table and initialises the constants from it
	static
	{
		// Fills a 36-slot table from two packed strings, each a run of segments. A length
		// character precedes every segment except the first of each string, whose length is set
		// before that string's pass starts.
		String[] table = new String[36];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Setting the tag here makes it non-null before execute can run, which selects the
		// branches execute relies on.
		setCurrentTag("");
		char segmentLength = ' ';
		int position = -1;
		outer:
		while (true)
		{
			// The first packed string is read with key 145 and phase -1, the second with key 79
			// and phase 0. "continue outer" restarts with the first key while segments remain in
			// the first string.
			int key = 145;
			position++;
			String segment = packed.substring(position, position + segmentLength);
			int phase = -1;
			while (true)
			{
				char[] chars = segment.toCharArray();
				int index = 0;
				do
				{
					int mask;
					// Each character is XORed with the key combined with one of seven masks chosen
					// by its position modulo 7, so equal encoded characters decode differently at
					// different positions.
					switch (index % 7)
					{
						case 0:
							mask = 0x62;
							break;
						case 1:
							mask = 0x59;
							break;
						case 2:
							mask = 0xdf;
							break;
						case 3:
							mask = 0x91;
							break;
						case 4:
							mask = 0x2b;
							break;
						case 5:
							mask = 0x06;
							break;
						default:
							mask = 0xf7;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				}
				while (index < chars.length);
				String decoded = new String(chars).intern();
				switch (phase)
				{
					case 0:
						table[count++] = decoded;
						// Advancing by the segment length lands on the next length character; the
						// position++ before the next substring steps past it.
						if ((position += segmentLength) < packedLength)
						{
							segmentLength = packed.charAt(position);
							break;
						}
						// Once the second string is used up, the table and an empty cache are
						// published, and only then are the constants set, because decryptString
						// reads both arrays.
						encodedStrings = table;
						decodedCache = new String[36];
						duplicateError = decryptString(-16543, 12974);
						defaultView = decryptString(-16535, -9573);
						ruleName = decryptString(-16524, -18030);
						updatedView = decryptString(-16548, 30843);
						configKey = decryptString(-16514, -27828);
						break outer;
					default:
						table[count++] = decoded;
						if ((position += segmentLength) < packedLength)
						{
							segmentLength = packed.charAt(position);
							continue outer;
						}
						// When the first string runs out, reading switches to the second string,
						// resetting the position and taking its first segment length from this
						// constant.
						packed = "";
						packedLength = "".length();
						segmentLength = '\u0015';
						position = -1;
						break;
				}
				key = 79;
				position++;
				segment = packed.substring(position, position + segmentLength);
				phase = 0;
			}
		}
	}
}
