package com.lorlator.appl.user.attributes;

import com.google.common.base.Function;
import com.lorlator.adapters.attributes.ReadOnlyAttribute;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.ProfileEntry;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.UserDataFields;
import com.lorlator.appl.user.UserDetail;
import com.lorlator.appl.user.UserForm;
import com.lorlator.appl.user.UserValidationException;
import com.lorlator.core.ContextManager;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.format.NameFormatter;
import com.lorlator.net.UrlDecoder;
import com.lorlator.model.ObjectType;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.user.SetUser;
import com.lorlator.util.ContactInfo;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.MapSorter;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.detail.DetailBox;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.LabeledSelect;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Span;

public class UserAttributeFields extends UserField {

	public static final UserAttributeFields INSTANCE;

	public static final String resourceKey;

	// string table, decoded lazily by decodeString
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	static {
		String[] strings = new String[23];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\u0004';
		int position = -1;
		int key = 201;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 9; break;
				case 1: mask = 141; break;
				case 2: mask = 53; break;
				case 3: mask = 129; break;
				case 4: mask = 122; break;
				case 5: mask = 77; break;
				default: mask = 119; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			} else if (lastPart) {
				break;
			} else {
				// the table is stored in two parts, the second with its own key
				data = "";
				dataLength = data.length();
				chunkLength = '4';
				position = -1;
				key = 178;
				lastPart = true;
			}
		}
		encodedStrings = strings;
		decodedStrings = new String[23];
		resourceKey = decodeString(-26868, 32213);
		INSTANCE = new UserAttributeFields();
	}
	
	@Override
	public void render(PageContext pageContext
			        , Element parent
			        , User2 user
			        , boolean isEdit
			        , Map<FieldId, Object> parameters
			        , Map<FieldId, String> errors
		) {

		FieldSet form = buildFieldSet(pageContext, user, isEdit);
		((Div)parent).addElement(form);

	}

	@Override
	public void applyFromForm(UserForm form) {
		populateAttributes(form, false);
	}
	
	public void populateAttributes(UserForm form, boolean isEdit) {

		if (isReadOnly(form.getMode()))
			return;

		ContextManager contextMgr = form.getContextManager();

		Connection con = form.getConnection();
		User2 oldUser = form.getOldUser();
		User2 user = form.getUser();

		Function<Integer, String> attributeDecoder = form.getAttributeDecoder();
		try {
			storeAttributes(contextMgr, con, user, oldUser, attributeDecoder);
		} catch (UserValidationException err) {
			form.addError(FieldId.USER_ATTRIBUTES_FIELDSET, SetUser.getErrorMessage(err.getCode(), form.getLocale()));
			return;
		}
		PermissionManager permissionMgr = form.getUserSession().getPermissionManager();
		if(!isEdit) {
		for (int index = 1; index <= 8; index++) {
			if (contextMgr.getUserDataSettings().isDataFieldEnabled(index)) {
				if (permissionMgr.hasPermission(con
						, decodeString(-26873, 18811) + index
						, UserDataFields.getObjectType(index)
						, 2)) {
					String value;
					if (contextMgr.getUserDataSettings().isDataFieldRequired(index))
						value = UrlDecoder.decode(form.getDataValue(index));
					else
						value = form.getDataValue(index);
					user.setDataValue(index, value);
				}
			}
		}
		}
	}


	public final void storeAttributes(ContextManager contextMgr
						 , Connection con
						 , User2 user
						 , User2 oldUserEntity
						 , Function<Integer,String> attributeExtKey) throws UserValidationException {
		UserValidationException ex = null;
		HashMap<Integer, String> attributes = collectValues(contextMgr, con, user, oldUserEntity, attributeExtKey);
		user.setAttributes(attributes);
	}

	
	private FieldSet buildFieldSet(PageContext pageContext
	        					 , User2 user
								 , boolean inEdit){

		ResourceBundle bundle = pageContext.getBundle();
		StringBuilder value = new StringBuilder();
		boolean noAutoComplete = false;
		ContextManager contextMgr = pageContext.getContextManager();
		noAutoComplete = contextMgr.getUserDataSettings().getBrowserSettings().isAutoCompleteDisabled();
		FieldSet fieldSet = HtmlFactory.createFieldSet(bundle.getString(decodeString(-26866, -11409)));

		PermissionManager permissionMgr = pageContext.getUserSession().getPermissionManager();
		Connection con  = ((TransactionContext)pageContext).getConnection();
		for (int index = 1; index <= 8; index++) {
			boolean enabled = contextMgr.getUserDataSettings().isDataFieldEnabled(index);
			boolean required = contextMgr.getUserDataSettings().isDataFieldRequired(index);
			String dataValue = user.getDataValue(index);
			boolean canView = permissionMgr.hasPermission(con
							, decodeString(-26873, 18811) + index
							, UserDataFields.getObjectType(index)
							, 1);
			boolean canEdit = permissionMgr.hasPermission(con
					, decodeString(-26873, 18811) + index
					, UserDataFields.getObjectType(index)
					, 2);
			value.setLength(0);
			if (enabled) {
				// display label and text value
				if ( (inEdit && (canView || canEdit)) || (!canEdit && canView && !inEdit)) {
					Label selectLabel = new Label();
					fieldSet.addElement(selectLabel.addElement(bundle.getString(decodeString(-26869, -13882) + index)));
					appendValue(pageContext, value, ((TransactionContext)pageContext).getConnection(), index, required, dataValue);
					fieldSet.addElement(value.toString());
				}
				// allow edit
				if ((!inEdit) && (canEdit)) {
					if (noAutoComplete) {
						appendValueWithWidth(pageContext, value, ((TransactionContext)pageContext).getConnection(), index, required, dataValue, 1000);
					} else {
						// select
						Label selectLabel = new Label();
						fieldSet.addElement(selectLabel.setFor(
								decodeString(-26876, 25361) + index).addElement(
								bundle.getString(decodeString(-26869, -13882) + index)));
						appendOptions(value, ((TransactionContext)pageContext).getConnection(), index, required,
								dataValue, 1000);
					}
					fieldSet.addElement(value.toString());
				}

			}

		}

		addAttributeFields(fieldSet, pageContext.getBundle(), pageContext, user, inEdit);

		return fieldSet;
	}
	
	private void appendValue(PageContext pageContext, 
				StringBuilder value, Connection con, int index, boolean required, 
				String savedVal) {

		String sQuery;

		if (required) {
			sQuery = decodeString(-26861, -7090) + index + decodeString(-26863, 5884) + index
					+ decodeString(-26878, -11471) + "?";
			QueryRunner.query(decodeString(-26862, -13983), con, sQuery, new ConfigFlags(this, value), new StringParam(savedVal));
			return;
		} 
		value.append(new Span(StringEscapeUtils.escapeHtml4(savedVal)));

	}

	
	private void appendValueWithWidth(PageContext pageContext, 
				StringBuilder value, Connection con, int index, boolean required, 
				String savedVal, int size) {
		if (required) {
			UserDataFields.renderLookup(pageContext.getContextManager()
					, con
					, pageContext.getBaseUrl()
					, pageContext.getUserSession()
					, pageContext.getBundle()
					, value
					, savedVal
					, index+2
					, decodeString(-26870, -15466)
					, index
					, null
					, false	);

		} else {
			value.append(HtmlFactory.createTextField(decodeString(-26876, 25361)
											+ index
										, savedVal == null ? "" : savedVal
										, size
										, 50, pageContext.getResourceString(decodeString(-26869, -13882)
											+ index)).render());
		}
	}
	
	public static final void appendOptions(StringBuilder value, Connection con, int index, boolean required, String savedVal, int size) {
		List<Option> options;
		String sQuery = decodeString(-26865, 24490) + index
				+ decodeString(-26857, 15599) + index
				+ decodeString(-26860, 29203);
		if (required) {
			value.append(decodeString(-26872, 4229) + index + "");
			options = HtmlFactory.createQueryOptions(con,sQuery, savedVal == null ? "" : savedVal);
			for (Option columnOption : options) {
				value.append(columnOption);
			}
			value.append(decodeString(-26874, 19370));
		} else {
			value.append(HtmlFactory.createTextField(decodeString(-26876, 25361) + index, savedVal == null ? "" : savedVal, size, 50,"").getInput());
		}


	}

	public void addAttributeFields(
			FieldSet form, ResourceBundle bundle,
			PageContext pageContext
			,User2 user			
			, boolean inEdit) {

		addAttributeFieldsDetailed(form, bundle,pageContext,user,inEdit,false,true);
		
	}

	public void addAttributeFieldsDetailed(
			FieldSet form, ResourceBundle bundle,
			PageContext pageContext
			, User2 user			
			, boolean inEdit
			, boolean renderOutputText
			, boolean renderRequiredInputs) {

		HashMap<Integer, ProfileEntry> attributeProfileMap =
				pageContext.getContextManager().getConfiguration().getUserAttributes().getProfiles();
		NameFormatter titleNameFormat = pageContext.getTitleAndIdFormat();
		PermittedObjectPool permittedExtensionValues = null;
		permittedExtensionValues = pageContext.getContextManager().getPermittedObjects(pageContext
				.assignment().get().getUserId(),((TransactionContext)pageContext).getConnection());
		DetailBox box = new DetailBox(bundle);
		
		Map<String, UserDetail> keyValues;
		Map<String, String> displayValues;
		String dataValue;
		String html;

		boolean isEdit 				= needsRefresh(pageContext,user);
		boolean restrictView		= false;
		boolean restrictModify		= false;
		String defaultText 			= "";
				
		List<String> editestrictions = new ArrayList<String>();
		if(isEdit){
			defaultText = pageContext.getResourceString(resourceKey);
			if(StringUtils.isNotBlank( defaultText )){
				editestrictions = Arrays.asList(defaultText.split(decodeString(-26858, 13382)));
			}
		}
		
		for ( Map.Entry<Integer, ProfileEntry> entry : attributeProfileMap.entrySet() ) {
			restrictView = !permittedExtensionValues.isPermitted(ObjectType.USER_ATTRIBUTE_EXTENSION,entry.getKey().toString());
			restrictModify = !permittedExtensionValues.isModifiable(ObjectType.USER_ATTRIBUTE_EXTENSION,entry.getKey().toString());
			
			if ( !restrictView ) {
				keyValues = entry.getValue().getValues();
				dataValue = user.getAttribute(entry.getKey());
				displayValues = resolveValues(permittedExtensionValues
										, keyValues
										, dataValue
										, titleNameFormat	);


				String restrictedValue = user.getAttribute(entry.getKey());
				
				if(keyValues.isEmpty()==false){
					String[] keyOptions = new String[displayValues.size() + 1];
					String[] valueOptions = new String[displayValues.size() + 1];
		
					int optionIndex = 1;
		
					keyOptions[0] = decodeString(-26879, 9806);
					valueOptions[0] = bundle.getString(decodeString(-26875, 11977));
					for(Map.Entry<String, String> displayList : MapSorter.sort(displayValues,Comparator.naturalOrder()).entrySet()){
						keyOptions[optionIndex]   = displayList.getKey();
						valueOptions[optionIndex] = displayList.getValue();
						if(displayList.getKey().equals(user.getAttribute(entry.getKey()) ) ){
							restrictedValue=displayList.getValue();
						}
						optionIndex++;
					}
		
					List<Option> options = HtmlFactory.createOptions(keyOptions,valueOptions, dataValue);
		
					LabeledSelect select = new LabeledSelect(decodeString(-26864, 22390) + entry.getKey(),
												pageContext.getResourceString(entry.getValue().getName()),
												decodeString(-26864, 22390) + entry.getKey(),
												options,
												pageContext.getLocale());
					select.getSelect().setDisabled( inEdit );
		
					
					if(containsIgnoreCase(editestrictions,entry.getValue().getName()) && !inEdit){
						boolean disabled = isEdit;
						select.getSelect().setDisabled( disabled );
					}
					if((renderRequiredInputs || (renderOutputText && !restrictModify)) ){
						
						form.addElement(select.render() );
					}
				}
				else if((!restrictModify && renderOutputText) || renderRequiredInputs ){
		
					FormField field = HtmlFactory.createInputField(inEdit,
													(dataValue == null ? "" : dataValue),
													85, 40,decodeString(-26864, 22390) + entry.getKey(),pageContext.getResourceString(entry.getValue().getName()));
					if(pageContext.getContextManager().getPreferences().getProfilePreferences().isEditRestricted()){
						if(isEdit && containsIgnoreCase(editestrictions,entry.getValue().getName()) && !inEdit ){
							boolean disabled = isEdit;
							field.getInput().setDisabled( disabled );
						}
					}
					if(entry.getValue().getName().equals(ReadOnlyAttribute.NAME) &&  !inEdit ){
						boolean disabled = true;
						field.getInput().setDisabled( disabled );
					}
										
					form.addElement( field.render() );
					
					}
				if((restrictModify || (!renderOutputText && !restrictView)) && !renderRequiredInputs){
					html = decodeString(-26867, 30955);
					dataValue = restrictedValue;
					if(null== dataValue || dataValue.trim().equals("")){
						dataValue = decodeString(-26877, -2933);
					}
					if(renderOutputText){
						 box = new DetailBox(bundle);
						appendAttribute(box,pageContext,entry.getValue().getName(),dataValue);
						box.setTitle(html);
						form.addElement(box.generate());
						
				} else {
					appendAttribute(box,pageContext,entry.getValue().getName(),dataValue);
				}					
				}			
			}
		}
	if(!renderOutputText && !renderRequiredInputs)
		form.addElement(box.generate());

					
	}

	private static boolean isReadOnly(UserForm.Mode mode) {
		return mode == UserForm.Mode.VIEW;
	}

	public boolean containsIgnoreCase(List<String> list, String soughtFor) {
		  for (String current : list) {
		    if (current.equalsIgnoreCase(soughtFor)) {
		      return true;
		    }
		  }
		  return false;
		}

	public static String findEmptyKey(Map<String, UserDetail> m) {

		String k = null;
		for (Map.Entry<String, UserDetail> entry : m.entrySet()) {
			String v = entry.getValue().getTitle();
			if (decodeString(-26871, 11585).equalsIgnoreCase(v) || "".equalsIgnoreCase(v)) {
				k = entry.getKey();
				break;
			}
		}
		return k;
	}


	
	
	public static Map<String, String> resolveValues(PermittedObjectPool permittedExtensionValues
												  , Map<String, UserDetail> values
												  , String dataValue
												  , NameFormatter titleAndIdFormat
												  ) {

		Map<String, String> result = new HashMap<String, String>(values.size());
		String		          displayName;
		Iterator<String> keys = values.keySet().iterator();
		String key;

		while ( keys.hasNext() ) {
			key = keys.next();
			if ( permittedExtensionValues.isPermitted(ObjectType.USER_ATTRIBUTE_EXTENSION_VALUE
					, key		     ) 
					|| key.equals( dataValue )) {
					if ( titleAndIdFormat != null && !Validate.isBlank( values.get( key ) .getCode() )) {
						displayName = titleAndIdFormat.format(new ContactInfo( values.get( key ).getCode()
												, values.get( key ).getTitle()));  
						result.put(key, displayName);
					} else {
						result.put(key, values.get(key).getTitle());
					}
			}
		}

		return result;
	}
	
	
	
	
	HashMap<Integer, String> collectValues(ContextManager contextManager
									, Connection			con
									, User2 user
									, User2 oldUserEntity 
									, Function<Integer, String> extensionValueDecoder	
									) throws UserValidationException {

		HashMap<Integer,String> modified 	  = new HashMap<Integer,String> ();
		HashMap<Integer, ProfileEntry> attributeProfileMap =  contextManager
		.getConfiguration().getUserAttributes().getProfiles();

		boolean restrictAllowNull;
		String newValueKey;
		String oldValue;
		boolean restrictView;
		Map<String, UserDetail> keyValues;
		boolean isNewExtension;


		PermittedObjectPool permittedExtensionValues = contextManager
		.getPermittedObjects(oldUserEntity.getUserId(), con);

		
		for ( Map.Entry<Integer, ProfileEntry> entry : attributeProfileMap.entrySet() ) {
			restrictView = !permittedExtensionValues.isPermitted(ObjectType.USER_ATTRIBUTE_EXTENSION,entry.getKey().toString());
			
			newValueKey    = extensionValueDecoder.apply( entry.getKey() );
			oldValue = user.getAttribute(entry.getKey());
			if ( restrictView || ReadOnlyAttribute.NAME.equalsIgnoreCase(entry.getValue().getName()) ) {
				// hidden and read-only attributes keep their value and refuse a new one
				if ( newValueKey != null )
					throw new UserValidationException(401);
				modified.put( entry.getKey(), oldValue );
				continue;
			}

			keyValues         = entry.getValue().getValues();
			isNewExtension    = permittedExtensionValues.isPermitted(ObjectType.USER_ATTRIBUTE_EXTENSION_VALUE
					                              , newValueKey);
			restrictAllowNull = keyValues.isEmpty();
			if ( restrictAllowNull ){
				if ( newValueKey == null )
					modified.put( entry.getKey(), oldValue );
				else
					modified.put(entry.getKey(), newValueKey);
			}
			else if(decodeString(-26879, 9806).equals(newValueKey)){
				// the first option of the select stores nothing
			}
			else if ( newValueKey == null || newValueKey.equals( oldValue )) {
				modified.put(entry.getKey(), oldValue);
			} else if (isNewExtension) {
					modified.put(entry.getKey(), newValueKey);
			} else 
				throw new UserValidationException(402);
		}
		return modified;
	}

		protected void appendAttribute(DetailBox box, PageContext pageContext, String attribute, String dataValue) {
		ResourceBundle bundle = pageContext.getBundle();

			if(dataValue != null){
				dataValue = pageContext.getContextManager().getDisplayFormatter().format(dataValue);
			} else {
				dataValue = "";
			}
			if(!StringUtils.isBlank(dataValue)) {
				box.addRow(bundle.getString(attribute),dataValue);
			}
		
	}

	// decodes one entry of the string table and caches it
	private static String decodeString(int id, int code) {
		int index = (id ^ 0xffff9702) & 0xffff;
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int seed;
			switch (chars[0] & 0xff) {
			case 0: seed = 12; break;
			case 1: seed = 16; break;
			case 2: seed = 101; break;
			case 3: seed = 60; break;
			case 4: seed = 196; break;
			case 5: seed = 19; break;
			case 6: seed = 166; break;
			case 7: seed = 57; break;
			case 8: seed = 45; break;
			case 9: seed = 117; break;
			case 10: seed = 251; break;
			case 11: seed = 52; break;
			case 12: seed = 202; break;
			case 13: seed = 206; break;
			case 14: seed = 194; break;
			case 15: seed = 88; break;
			case 16: seed = 85; break;
			case 17: seed = 217; break;
			case 18: seed = 253; break;
			case 19: seed = 33; break;
			case 20: seed = 221; break;
			case 21: seed = 26; break;
			case 22: seed = 156; break;
			case 23: seed = 90; break;
			case 24: seed = 185; break;
			case 25: seed = 122; break;
			case 26: seed = 51; break;
			case 27: seed = 119; break;
			case 28: seed = 218; break;
			case 29: seed = 9; break;
			case 30: seed = 25; break;
			case 31: seed = 39; break;
			case 32: seed = 224; break;
			case 33: seed = 24; break;
			case 34: seed = 4; break;
			case 35: seed = 128; break;
			case 36: seed = 173; break;
			case 37: seed = 233; break;
			case 38: seed = 131; break;
			case 39: seed = 31; break;
			case 40: seed = 76; break;
			case 41: seed = 225; break;
			case 42: seed = 232; break;
			case 43: seed = 235; break;
			case 44: seed = 154; break;
			case 45: seed = 183; break;
			case 46: seed = 182; break;
			case 47: seed = 20; break;
			case 48: seed = 135; break;
			case 49: seed = 63; break;
			case 50: seed = 46; break;
			case 51: seed = 1; break;
			case 52: seed = 2; break;
			case 53: seed = 179; break;
			case 54: seed = 174; break;
			case 55: seed = 199; break;
			case 56: seed = 237; break;
			case 57: seed = 17; break;
			case 58: seed = 212; break;
			case 59: seed = 244; break;
			case 60: seed = 120; break;
			case 61: seed = 5; break;
			case 62: seed = 145; break;
			case 63: seed = 220; break;
			case 64: seed = 172; break;
			case 65: seed = 178; break;
			case 66: seed = 7; break;
			case 67: seed = 139; break;
			case 68: seed = 38; break;
			case 69: seed = 239; break;
			case 70: seed = 110; break;
			case 71: seed = 160; break;
			case 72: seed = 184; break;
			case 73: seed = 95; break;
			case 74: seed = 205; break;
			case 75: seed = 168; break;
			case 76: seed = 151; break;
			case 77: seed = 116; break;
			case 78: seed = 129; break;
			case 79: seed = 11; break;
			case 80: seed = 29; break;
			case 81: seed = 175; break;
			case 82: seed = 150; break;
			case 83: seed = 99; break;
			case 84: seed = 43; break;
			case 85: seed = 102; break;
			case 86: seed = 238; break;
			case 87: seed = 74; break;
			case 88: seed = 66; break;
			case 89: seed = 138; break;
			case 90: seed = 148; break;
			case 91: seed = 242; break;
			case 92: seed = 147; break;
			case 93: seed = 167; break;
			case 94: seed = 161; break;
			case 95: seed = 67; break;
			case 96: seed = 144; break;
			case 97: seed = 0; break;
			case 98: seed = 79; break;
			case 99: seed = 130; break;
			case 100: seed = 132; break;
			case 101: seed = 155; break;
			case 102: seed = 27; break;
			case 103: seed = 170; break;
			case 104: seed = 215; break;
			case 105: seed = 69; break;
			case 106: seed = 15; break;
			case 107: seed = 213; break;
			case 108: seed = 93; break;
			case 109: seed = 186; break;
			case 110: seed = 10; break;
			case 111: seed = 35; break;
			case 112: seed = 59; break;
			case 113: seed = 53; break;
			case 114: seed = 58; break;
			case 115: seed = 158; break;
			case 116: seed = 84; break;
			case 117: seed = 234; break;
			case 118: seed = 47; break;
			case 119: seed = 187; break;
			case 120: seed = 55; break;
			case 121: seed = 83; break;
			case 122: seed = 157; break;
			case 123: seed = 134; break;
			case 124: seed = 113; break;
			case 125: seed = 48; break;
			case 126: seed = 180; break;
			case 127: seed = 97; break;
			case 128: seed = 142; break;
			case 129: seed = 68; break;
			case 130: seed = 96; break;
			case 131: seed = 124; break;
			case 132: seed = 89; break;
			case 133: seed = 207; break;
			case 134: seed = 8; break;
			case 135: seed = 200; break;
			case 136: seed = 228; break;
			case 137: seed = 127; break;
			case 138: seed = 195; break;
			case 139: seed = 71; break;
			case 140: seed = 13; break;
			case 141: seed = 115; break;
			case 142: seed = 164; break;
			case 143: seed = 56; break;
			case 144: seed = 177; break;
			case 145: seed = 37; break;
			case 146: seed = 118; break;
			case 147: seed = 100; break;
			case 148: seed = 22; break;
			case 149: seed = 104; break;
			case 150: seed = 30; break;
			case 151: seed = 133; break;
			case 152: seed = 140; break;
			case 153: seed = 98; break;
			case 154: seed = 252; break;
			case 155: seed = 226; break;
			case 156: seed = 219; break;
			case 157: seed = 40; break;
			case 158: seed = 64; break;
			case 159: seed = 108; break;
			case 160: seed = 18; break;
			case 161: seed = 231; break;
			case 162: seed = 49; break;
			case 163: seed = 192; break;
			case 164: seed = 82; break;
			case 165: seed = 121; break;
			case 166: seed = 153; break;
			case 167: seed = 44; break;
			case 168: seed = 143; break;
			case 169: seed = 136; break;
			case 170: seed = 94; break;
			case 171: seed = 34; break;
			case 172: seed = 216; break;
			case 173: seed = 114; break;
			case 174: seed = 227; break;
			case 175: seed = 6; break;
			case 176: seed = 163; break;
			case 177: seed = 137; break;
			case 178: seed = 211; break;
			case 179: seed = 189; break;
			case 180: seed = 241; break;
			case 181: seed = 169; break;
			case 182: seed = 23; break;
			case 183: seed = 230; break;
			case 184: seed = 193; break;
			case 185: seed = 70; break;
			case 186: seed = 246; break;
			case 187: seed = 255; break;
			case 188: seed = 245; break;
			case 189: seed = 208; break;
			case 190: seed = 103; break;
			case 191: seed = 165; break;
			case 192: seed = 78; break;
			case 193: seed = 41; break;
			case 194: seed = 191; break;
			case 195: seed = 171; break;
			case 196: seed = 92; break;
			case 197: seed = 77; break;
			case 198: seed = 21; break;
			case 199: seed = 54; break;
			case 200: seed = 248; break;
			case 201: seed = 188; break;
			case 202: seed = 162; break;
			case 203: seed = 91; break;
			case 204: seed = 247; break;
			case 205: seed = 32; break;
			case 206: seed = 14; break;
			case 207: seed = 73; break;
			case 208: seed = 201; break;
			case 209: seed = 243; break;
			case 210: seed = 107; break;
			case 211: seed = 112; break;
			case 212: seed = 229; break;
			case 213: seed = 198; break;
			case 214: seed = 80; break;
			case 215: seed = 72; break;
			case 216: seed = 181; break;
			case 217: seed = 222; break;
			case 218: seed = 87; break;
			case 219: seed = 210; break;
			case 220: seed = 126; break;
			case 221: seed = 109; break;
			case 222: seed = 86; break;
			case 223: seed = 209; break;
			case 224: seed = 250; break;
			case 225: seed = 249; break;
			case 226: seed = 125; break;
			case 227: seed = 190; break;
			case 228: seed = 159; break;
			case 229: seed = 81; break;
			case 230: seed = 197; break;
			case 231: seed = 42; break;
			case 232: seed = 3; break;
			case 233: seed = 28; break;
			case 234: seed = 65; break;
			case 235: seed = 105; break;
			case 236: seed = 152; break;
			case 237: seed = 254; break;
			case 238: seed = 176; break;
			case 239: seed = 236; break;
			case 240: seed = 111; break;
			case 241: seed = 146; break;
			case 242: seed = 50; break;
			case 243: seed = 149; break;
			case 244: seed = 106; break;
			case 245: seed = 214; break;
			case 246: seed = 36; break;
			case 247: seed = 203; break;
			case 248: seed = 223; break;
			case 249: seed = 204; break;
			case 250: seed = 123; break;
			case 251: seed = 141; break;
			case 252: seed = 61; break;
			case 253: seed = 75; break;
			case 254: seed = 240; break;
			default: seed = 62; break;
			}
			int evenKey = (code & 0xff) - seed;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((code & 0xffff) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}

}
