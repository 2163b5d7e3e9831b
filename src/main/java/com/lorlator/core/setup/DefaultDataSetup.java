package com.lorlator.core.setup;

import com.google.common.base.Joiner;
import com.lorlator.appl.ListingItem;
import com.lorlator.appl.catalog.entry.CatalogEntry;
import com.lorlator.appl.content.ContentOrganization;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.group.Group;
import com.lorlator.appl.group.GroupStore;
import com.lorlator.appl.organization.DefaultOrganizationAction;
import com.lorlator.appl.organization.OrgOptions;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.organization.OrganizationAction;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.permission.Unit;
import com.lorlator.reportcore.ReportSource;
import com.lorlator.appl.filter.Credentials;
import com.lorlator.appl.user.User;
import com.lorlator.appl.user.UserFactory;
import com.lorlator.appl.user.UserRecords;
import com.lorlator.appl.user.UserStatus;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.TaskRunner;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.License;
import com.lorlator.dao.appl.catalog.CatalogDao;
import com.lorlator.dao.appl.permission.PermissionDao;
import com.lorlator.dao.appl.user.UserAssignmentDao;
import com.lorlator.dao.appl.user.UserCleanupDao;
import com.lorlator.dao.appl.user.UserReportDao;
import com.lorlator.dao.setting.SettingDao;
import com.lorlator.dao.statement.StatementDao;
import com.lorlator.data.query.IntQuery;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.appl.AppException;
import com.lorlator.platform.base.common.identity.IdentityScope;
import com.lorlator.platform.base.common.tenant.TenantScope;
import com.lorlator.txserver.LicenseTotalUsersLimitException;
import com.lorlator.model.ObjectType;
import com.lorlator.util.IdSequence;
import com.lorlator.util.logging.Log;
import com.lorlator.util.logging.LogLevel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;

public class DefaultDataSetup
{
    // User.
    public static final String defaultAdminLogin;

    public static final String defaultAdminFirstName;

    public static final String defaultAdminLastName;

    public static final String reservedSetupValue;

    public static final String lockedAccountLogin;

    public static final String lockedFirstName;

    public static final String lockedLastName;

    public static final String additionalSetupValue;

    // Setup flags.
    static final String setupFlagKey;

    public DefaultDataSetup(ContextManager contextManager, Connection connection)
        {
        ensureLicenseRecord(contextManager, connection);
        }

    final void initialize(ContextManager contextManager, TaskRunner taskRunner, Connection connection, ReportSource reportSource,
        OrganizationAction organizationAction, OptionalInt systemOrganizationNumber) throws Exception
        {
        runInTransaction(contextManager, taskRunner, connection, reportSource, systemOrganizationNumber);
        if (!connection.getAutoCommit())
            {
            connection.commit();
            }
        // Run every setup step whose flag is not yet set.
        this.grantPermissions(contextManager, connection);
        Log.getLogger().info(decryptString(-12061, -12303));
        }

    private void grantPermissions(ContextManager contextManager, Connection connection) throws Exception
        {
        try
            {
            EnumSet<SetupStep> steps = SetupFlags.getCompletedSteps(connection);
            for (SetupStep step : SetupStep.values())
                {
                // Step already completed, skip.
                if (steps.contains(step))
                    {
                    continue;
                    }

                // Run the step only if its flag is not set in the database.
                if (isFlagUnset(connection, step.getFlagKey()))
                    {
                    // Run code.
                    if (contextManager != null)
                        {
                        step.apply(connection, contextManager);
                        }
                    // Set flag.
                    setFlag(connection, step.getFlagKey());
                    steps.add(step);
                    }
                }
            }
        catch (Exception ex)
            {
             Log.getLogger().log(LogLevel.ERROR, decryptString(-12048, -7409), ex);
                throw ex;
            }
        }

    private void runInTransaction(ContextManager contextManager, TaskRunner taskRunner, Connection connection, ReportSource reportSource,
        OptionalInt systemOrganizationNumber) throws ExecutionException
        {
        taskRunner.run(new SetupTask(this, contextManager, systemOrganizationNumber, connection, reportSource), Optional.ofNullable(connection));
        }

    void ensureLicenseRecord(ContextManager contextManager, Connection connection)
        {
        if (contextManager == null)
            {
            return;
            }
        boolean createLicenseRecord = contextManager.getLicenseSettings().requiresLicenseRecord();
        if (!createLicenseRecord)
            {
            // Otherwise the record is only written when the schema check passes.
            boolean currentDatabaseVersion = this.isSchemaCurrent(connection);
            createLicenseRecord = currentDatabaseVersion;
            }
        if (createLicenseRecord)
            {
            String licenseRecord = decryptString(-12071, 2069) + License.getContent();
            int updateCount = QueryRunner.executeUpdate(decryptString(-12065, -12330), connection, licenseRecord,
                ConnectionMode.CURRENT);
            if (updateCount == 0)
                {
                throw new RuntimeException(decryptString(-12059, 7694));
                }
            }
        }

    boolean isSchemaCurrent( Connection connection)
        {
        return ConnectionHelper2.getInstance(connection).isCurrent(connection);
        }

    private void recordVersion( Connection connection)
        {
        try
            {
            if (!ConnectionHelper2.hasVersionRecord(connection))
                {
                QueryRunner.execute(decryptString(-12072, 9225), connection,
                    decryptString(-12073, 6704));
                }
            }
        catch (Exception ex)
            {
            Log.getLogger().warning(decryptString(-12040, 15939) + ex);
            }
        }

    public static void grantCoursewarePermissions( Connection connection)
        {
		PermissionDao p = new PermissionDao(connection);
		for(ListingItem listingObj : ContentOrganization.getListingObj(connection, decryptString(-12077, 31744)))
			{
			if(!p.hasPermission(listingObj.getId(), ObjectType.COURSEWARE))
				{
				PermissionManager.addPermission(connection, listingObj.getId(), ObjectType.COURSEWARE);
				}
			}        
        }

    private static void populateEnumLabels( Connection connection)
        {
        Locale currentLocale = Locale.getDefault();
        
        for(int i = 0; i < CourseStatus.values().length; i++)
    	{
    	CourseStatus cs = CourseStatus.values()[i];
    	String assessmentLabel = cs.getLabel().localize(currentLocale);
    	insertLabel(connection, decryptString(-12042, 7378), cs.ordinal(), assessmentLabel);
        }

        for(int i = 0; i < UserStatus.values().length; i++)
    	{
    	UserStatus r = UserStatus.values()[i];
    	insertLabel(connection, decryptString(-12033, -27171), r.ordinal(), r.getDisplayName(currentLocale));
        }
       
        }

    private static void insertLabel( Connection connection, String labelType, int id, String label)
        {
        try (PreparedStatement ps=connection.prepareStatement(labelType))
        {
                ps.setInt(1, id);
                ps.setString(2, label);
                ps.executeUpdate();
        }
            catch (SQLException sqle)
                {
                }
        }
    
    private static void createDefaultOrganizations( ContextManager contextManager, Connection connection)
        {
        if (!Organization2.exists(connection, decryptString(-12049, 642)))
            {
            // Create the first default organization.
           Organization2 organization = new Organization2(decryptString(-12049, 642));
           organization.setParentId(decryptString(-12049, 642));
           organization.setName(decryptString(-12088, 2464));
           String label = decryptString(-12078, -19861);
           boolean createRoot=(contextManager==null || contextManager.getSettings().getOrganizationSettings().isRootEnabled());
           organization.setLabel(label, createRoot);
           OrganizationAction ac=contextManager==null ? new DefaultOrganizationAction(null, TenantScope.DEFAULT, IdentityScope.SYSTEM) :  contextManager.getOrganizationAction();
           ac.create(connection, organization, null);
			}
        
        if (!Organization2.exists(connection, decryptString(-12041, 21700)))
        	{
        	// Create the second default organization below the first one.
           Organization2 organization = new Organization2(decryptString(-12041, 21700));
           organization.setParentId(decryptString(-12049, 642));
           organization.setName(decryptString(-12034, 12586));
           String label = decryptString(-12034, 12586);
           boolean createRoot=(contextManager==null || contextManager.getSettings().getOrganizationSettings().isRootEnabled());
           organization.setLabel(label, createRoot);
           OrganizationAction ac=contextManager==null ? new DefaultOrganizationAction(null, TenantScope.DEFAULT, IdentityScope.SYSTEM) :  contextManager.getOrganizationAction();
           ac.create(connection, organization, null);
			}
        
        boolean createSysOrg=contextManager==null ? false : contextManager.getConfiguration().getFeatures().isSystemOrganizationEnabled();
        if(!createSysOrg)
        	{
        	return;
        	}
        try {
        	Organization2.load(connection, decryptString(-12058, -29761));
        	}
			catch (AppException e)
           {
			// The system organization is missing, create it.
		   Organization2 organization = new Organization2(contextManager.getSystemUser().getOrganization().getId(),
			   decryptString(-12049, 642), decryptString(-12058, -29761), decryptString(-12055, -30112));
	       contextManager.getOrganizationAction().create(connection, organization, null);
           }
        }

 
    static void createDefaultUsers(ContextManager contextManager, Connection connection,
            OptionalInt systemOrganizationNumber)
        {
    	/* Create the default user */
		Credentials cd = Credentials.load(connection);
		String firstName = cd.getDefaultUserId();
		if(StringUtils.isBlank(firstName))
			{
			firstName = DefaultDataSetup.defaultAdminLogin;
			}
		if(User.find(contextManager, connection, firstName)==null)
			{
			Log.getLogger().info(decryptString(-12070, 32535) + firstName);
	          
	          String password=decryptString(-12062, -16758);
				
	          User user =UserFactory.getInstance(connection).newUser(firstName, password, connection);
	          user.setFirstName(DefaultDataSetup.defaultAdminFirstName);
	          user.setLastName(DefaultDataSetup.defaultAdminLastName);
	          user.setJobTitle(decryptString(-12068, -12712));
	          user.setEmail("");
	          user.setCreationDate(Clock.now());
	          try {
	        	  user.save(contextManager, connection, contextManager==null ? null : contextManager.getSystemUser(),
					contextManager==null ? false : true, systemOrganizationNumber);
				}
				catch (LicenseTotalUsersLimitException e)
	              {
	              }
	          user.getUserOrganization().assign(contextManager==null ? new OrgOptions(true) : contextManager.getOrganizationAction(), connection);        
			}

		// Create the locked user.
		if(User.find(contextManager, connection, DefaultDataSetup.lockedAccountLogin)==null)
			{
			Log.getLogger().info(decryptString(-12043, -24635));

			boolean userExists = new UserRecords(connection).exists(DefaultDataSetup.lockedAccountLogin);
			boolean reportsFound = !new UserReportDao(connection).findByUser(DefaultDataSetup.lockedAccountLogin, contextManager).isEmpty();
			
			if (reportsFound) 
				return; // we don't touch/modify existing 'locked' user if there are report records for this user
			
			if (userExists)
			{
				// Remove data left for this user id before creating it again.
				new UserAssignmentDao(connection).deleteUser(DefaultDataSetup.lockedAccountLogin);
				new StatementDao(connection).executeUpdate(decryptString(-12053, 30702), new String[]{DefaultDataSetup.lockedAccountLogin});
				new UserRecords(connection).delete(DefaultDataSetup.lockedAccountLogin);
				UserCleanupDao.deleteUser(connection, DefaultDataSetup.lockedAccountLogin);
			} 
			String password="";
			User user =UserFactory.getInstance(connection).newUser(DefaultDataSetup.lockedAccountLogin, password, connection);
			 
			user.setFirstName(DefaultDataSetup.lockedFirstName);
			user.setLastName(DefaultDataSetup.lockedLastName);
			user.setJobTitle(decryptString(-12050, -26355));
			user.setEmail("");
			user.setStatus(UserStatus.LOCKED);
			user.setCreationDate(Clock.now());
			
	          try {
	        	 user.save(contextManager, connection, contextManager==null ? null : contextManager.getSystemUser(),
					contextManager==null ? false : true, systemOrganizationNumber);
				}
				catch (LicenseTotalUsersLimitException e)
	             {
		        }
	          user.getUserOrganization().assign(contextManager==null ? new OrgOptions(true) : contextManager.getOrganizationAction(), connection);          

			}
        }


    private static void createDefaultGroup( Connection connection)
        {
        if (GroupStore.find(connection, Group.Defaults.GROUP_ID) == null)
            {
            GroupStore.save(connection, new Group(Group.Defaults.GROUP_ID, true, decryptString(-12044, 6830),
                "", "", Group.Defaults.GROUP_ID));
            }
        }

    private static void createDefaultCatalog( ContextManager contextManager, Connection connection)
        {
		if(contextManager==null)
			{
			return;
			}
		CatalogDao dao=new CatalogDao(connection,contextManager.getSystemUser());
		for (CatalogEntry v : dao.list())
			{
			if(decryptString(-12045, 15025).equals(v.getName()))
				{
				return;
				}
			}
		dao.add(new CatalogEntry(contextManager.getSystemUser().getDomain().getId(), decryptString(-12045, 15025)));
        }
    
      public static int lookupId( Connection connection, String name)
        {
        IntQuery query=new IntQuery(decryptString(-12039, 23127), name);
        return query.execute(connection);
        }
        
    static boolean seedReportPermissions(
            ContextManager contextManager,
            ReportSource reportSource,
            Connection connection)
        throws SQLException
        {
        //Seed Default Permissions data.
        if(!SetupFlags.isSet(connection, setupFlagKey))
        	{
        	//permissions not seeded.
        	int standardReportPermissionCount=countStandardReportPermissions(connection);
        	Log.getLogger().debug(decryptString(-12037, 28471) + standardReportPermissionCount);
        	if (standardReportPermissionCount == 0)
        		{
        		List<String> standardReports = reportSource.listReports(contextManager);
        		Log.getLogger().debug(decryptString(-12067, -19650) + standardReports.toString());
        		for (String standardReport : standardReports)
        			{
        			PermissionManager.addStandardPermission(connection, standardReport, ObjectType.STANDARD_REPORT);
        			}
        		}
        	//update flag.
        	SetupFlags.set(connection, setupFlagKey);
        	return true;	
        	}
        return false;        
        }
    
    private static int countStandardReportPermissions( Connection connection)
    {
    PermissionDao pdao=new PermissionDao(connection);
    return pdao.count(ObjectType.STANDARD_REPORT);
    }    

	
    private static void grantPoolPermissions(Connection connection)
	    {
        PermissionDao pdao=new PermissionDao(connection);
        int countCertifications=pdao.countFor(decryptString(-12081, 15919),
    		ObjectType.CERTIFICATION_POOL);
   		if (countCertifications== 0)
            {
			 pdao.add(2,
                    decryptString(-12081, 15919),
                    ObjectType.CERTIFICATION_POOL,
                    decryptString(-12049, 642),
                    "", 
                    Unit.OR);
            }
   		
   		int countQuestions=pdao.countFor(decryptString(-12075, -10072),
        		ObjectType.QUESTION_POOL);
   		if (countQuestions== 0)
            {
   			pdao.add(2,
                    decryptString(-12075, -10072),
                    ObjectType.QUESTION_POOL,
                    decryptString(-12049, 642),
                    "", 
                    Unit.OR);
            }   
   		int countAssessments=pdao.countFor(decryptString(-12054, -2389),
        		ObjectType.TEST_POOL);
   		if (countAssessments== 0)
            {
   			pdao.add(2,
                    decryptString(-12054, -2389),
                    ObjectType.TEST_POOL,
                    decryptString(-12049, 642),
                    "", 
                    Unit.OR);
            }   

	    }

    

    private static boolean isFlagUnset( Connection connection, String key)
        {
        return !SetupFlags.isSet(connection, key);
        }

    private static void setFlag( Connection connection, String key)
    throws SQLException
        {
        SetupFlags.set(connection, key);
        }

    public static void saveSetting( Connection connection, String value)
        {
        SettingDao settingDao = new SettingDao(connection);
        String id = IdSequence.next();
        settingDao.save(id, value);
        try
            {
            IdSequence.release(id);
            }
        catch (Exception ex)
            {
            throw new RuntimeException(ex.toString(), ex);
            }
        }

    /**
     * Throws if any setup step has not been completed.
     */
    public static void verifyAllFlagsSet( Connection connection)
        {
        EnumSet<SetupStep> all = EnumSet.complementOf(SetupFlags.getCompletedSteps(connection));
        if (!all.isEmpty())
            {
            throw new RuntimeException(decryptString(-12069, 12981) + Joiner.on(',').join(all));
            }
        }

    private void recordInstallTime(Connection connection)
    {
	String id = Info.getVersion();
	long currentTimeMillis = System.currentTimeMillis();
	Timestamp installTime = new Timestamp(currentTimeMillis);

	try {
	    if (QueryRunner.queryForInteger(decryptString(-12057, -5511), connection, decryptString(-12079, 8798), ConnectionMode.CURRENT, new StringParam(id)).intValue() == 0) {
		QueryRunner.execute(decryptString(-12036, 12297), connection, decryptString(-12080, 11744), new StringParam(id), new TimestampParam(installTime));					
	    }
	} catch(RuntimeException sge) {}
	
    }

    /***************************************************************************************
     * Package-level access to the private setup steps.
     **************************************************************************************/
    static void recordInstall(DefaultDataSetup defaultDataSetup, Connection connection)
    {
    defaultDataSetup.recordInstallTime(connection);
    }

    static void seedPoolPermissions(Connection connection)
    {
    grantPoolPermissions(connection);
    }

    static void seedDefaultOrganizations( ContextManager contextManager, Connection connection)
    {
    createDefaultOrganizations(contextManager, connection);
    }

    static void seedDefaultGroup( Connection connection)
    {
    createDefaultGroup(connection);	
    }

    static void seedDefaultCatalog(ContextManager contextManager, Connection connection)
    {
    createDefaultCatalog(contextManager, connection);
    }

    static void seedEnumLabels(Connection connection)
    {
    populateEnumLabels(connection);
    }

    static void ensureRecord(DefaultDataSetup defaultDataSetup, Connection connection)
    {
    defaultDataSetup.recordVersion(connection);
    }

private static final String[] encodedStrings;private static final String[] decodedStrings;static 
    {
    String[] strings = new String[53];
    int count = 0;
    String data = "";
    int dataLength = ""
    .length();
    char chunkLength = '$';
    int pos = -1;
    int key = 179;
    boolean secondPart = false;
	while (true)
	{
	pos++;
	char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
	int index = 0;
	do
		{
		int mask;
		switch (index % 7)
			{
			case 0: mask = 166; break;
			case 1: mask = 75; break;
			case 2: mask = 209; break;
			case 3: mask = 57; break;
			case 4: mask = 176; break;
			case 5: mask = 222; break;
			default: mask = 8; break;
			}
		chars[index] = (char) (chars[index] ^ (key ^ mask));
		index++;
		}
	while (index < chars.length);
	strings[count++] = new String(chars).intern();
	pos += chunkLength;
	if (pos < dataLength)
		{
		chunkLength = data.charAt(pos);
		continue;
		}
	if (secondPart)
		{
		break;
		}
	// Switch to the second block of encoded strings.
	data = "";
	dataLength = "".length();
	chunkLength = '\u0003';
	pos = -1;
	key = 161;
	secondPart = true;
	}
    encodedStrings=strings;decodedStrings=new String[53];
    defaultAdminLogin=decryptString(-12076,-25828);
defaultAdminFirstName=decryptString(-12083,-6667);
reservedSetupValue=decryptString(-12038,-9167);
lockedLastName=decryptString(-12063,-9897);
defaultAdminLastName=decryptString(-12052,-8508);
additionalSetupValue=decryptString(-12051,18047);
lockedFirstName=decryptString(-12064,-21704);
setupFlagKey=decryptString(-12082,-25499);
lockedAccountLogin=decryptString(-12084,-29993);

}
    private static String decryptString(int caller,int token)
    {
    char[] chars; int base, keyEven, keyOdd;
    int pos=(caller^(int) 0xFFFFD0FC)&0xFFFF;
     
    if (decodedStrings[pos] == null)
    	{
    	chars = encodedStrings[pos].toCharArray();
    	switch(chars[0]&255)
    		{
				case 0: base=194; break;case 1: base=3; break;
				case 2: base=159; break;case 3: base=31; break;
				case 4: base=119; break;case 5: base=128; break;
				case 6: base=234; break;case 7: base=59; break;
				case 8: base=227; break;case 9: base=124; break;
				case 10: base=66; break;case 11: base=203; break;
				case 12: base=136; break;case 13: base=28; break;
				case 14: base=149; break;case 15: base=16; break;
				case 16: base=253; break;case 17: base=8; break;
				case 18: base=26; break;case 19: base=122; break;
				case 20: base=179; break;case 21: base=79; break;
				case 22: base=242; break;case 23: base=154; break;
				case 24: base=70; break;case 25: base=65; break;
				case 26: base=192; break;case 27: base=164; break;
				case 28: base=131; break;case 29: base=97; break;
				case 30: base=102; break;case 31: base=206; break;
				case 32: base=50; break;case 33: base=77; break;
				case 34: base=181; break;case 35: base=14; break;
				case 36: base=81; break;case 37: base=44; break;
				case 38: base=33; break;case 39: base=82; break;
				case 40: base=218; break;case 41: base=88; break;
				case 42: base=171; break;case 43: base=163; break;
				case 44: base=155; break;case 45: base=7; break;
				case 46: base=196; break;case 47: base=228; break;
				case 48: base=130; break;case 49: base=207; break;
				case 50: base=108; break;case 51: base=238; break;
				case 52: base=52; break;case 53: base=141; break;
				case 54: base=146; break;case 55: base=160; break;
				case 56: base=180; break;case 57: base=39; break;
				case 58: base=150; break;case 59: base=115; break;
				case 60: base=189; break;case 61: base=23; break;
				case 62: base=92; break;case 63: base=170; break;
				case 64: base=72; break;case 65: base=57; break;
				case 66: base=233; break;case 67: base=96; break;
				case 68: base=250; break;case 69: base=241; break;
				case 70: base=217; break;case 71: base=177; break;
				case 72: base=161; break;case 73: base=153; break;
				case 74: base=121; break;case 75: base=89; break;
				case 76: base=76; break;case 77: base=215; break;
				case 78: base=117; break;case 79: base=64; break;
				case 80: base=247; break;case 81: base=40; break;
				case 82: base=148; break;case 83: base=166; break;
				case 84: base=183; break;case 85: base=239; break;
				case 86: base=71; break;case 87: base=191; break;
				case 88: base=54; break;case 89: base=120; break;
				case 90: base=37; break;case 91: base=212; break;
				case 92: base=103; break;case 93: base=152; break;
				case 94: base=205; break;case 95: base=43; break;
				case 96: base=201; break;case 97: base=106; break;
				case 98: base=198; break;case 99: base=243; break;
				case 100: base=30; break;case 101: base=101; break;
				case 102: base=41; break;case 103: base=151; break;
				case 104: base=93; break;case 105: base=63; break;
				case 106: base=114; break;case 107: base=137; break;
				case 108: base=240; break;case 109: base=90; break;
				case 110: base=225; break;case 111: base=61; break;
				case 112: base=200; break;case 113: base=20; break;
				case 114: base=87; break;case 115: base=113; break;
				case 116: base=221; break;case 117: base=75; break;
				case 118: base=100; break;case 119: base=157; break;
				case 120: base=45; break;case 121: base=224; break;
				case 122: base=178; break;case 123: base=202; break;
				case 124: base=254; break;case 125: base=134; break;
				case 126: base=62; break;case 127: base=127; break;
				case 128: base=123; break;case 129: base=99; break;
				case 130: base=226; break;case 131: base=232; break;
				case 132: base=18; break;case 133: base=10; break;
				case 134: base=47; break;case 135: base=162; break;
				case 136: base=143; break;case 137: base=55; break;
				case 138: base=27; break;case 139: base=19; break;
				case 140: base=21; break;case 141: base=69; break;
				case 142: base=230; break;case 143: base=184; break;
				case 144: base=60; break;case 145: base=12; break;
				case 146: base=9; break;case 147: base=46; break;
				case 148: base=6; break;case 149: base=132; break;
				case 150: base=147; break;case 151: base=125; break;
				case 152: base=235; break;case 153: base=104; break;
				case 154: base=135; break;case 155: base=51; break;
				case 156: base=0; break;case 157: base=195; break;
				case 158: base=2; break;case 159: base=109; break;
				case 160: base=4; break;case 161: base=138; break;
				case 162: base=68; break;case 163: base=248; break;
				case 164: base=49; break;case 165: base=176; break;
				case 166: base=211; break;case 167: base=229; break;
				case 168: base=193; break;case 169: base=139; break;
				case 170: base=129; break;case 171: base=48; break;
				case 172: base=67; break;case 173: base=208; break;
				case 174: base=73; break;case 175: base=58; break;
				case 176: base=199; break;case 177: base=25; break;
				case 178: base=244; break;case 179: base=216; break;
				case 180: base=214; break;case 181: base=11; break;
				case 182: base=187; break;case 183: base=80; break;
				case 184: base=144; break;case 185: base=53; break;
				case 186: base=209; break;case 187: base=145; break;
				case 188: base=251; break;case 189: base=204; break;
				case 190: base=112; break;case 191: base=22; break;
				case 192: base=255; break;case 193: base=74; break;
				case 194: base=105; break;case 195: base=252; break;
				case 196: base=174; break;case 197: base=186; break;
				case 198: base=32; break;case 199: base=94; break;
				case 200: base=116; break;case 201: base=5; break;
				case 202: base=249; break;case 203: base=83; break;
				case 204: base=236; break;case 205: base=36; break;
				case 206: base=210; break;case 207: base=231; break;
				case 208: base=220; break;case 209: base=42; break;
				case 210: base=173; break;case 211: base=24; break;
				case 212: base=110; break;case 213: base=142; break;
				case 214: base=156; break;case 215: base=223; break;
				case 216: base=111; break;case 217: base=185; break;
				case 218: base=172; break;case 219: base=38; break;
				case 220: base=56; break;case 221: base=182; break;
				case 222: base=168; break;case 223: base=246; break;
				case 224: base=85; break;case 225: base=165; break;
				case 226: base=237; break;case 227: base=17; break;
				case 228: base=167; break;case 229: base=133; break;
				case 230: base=213; break;case 231: base=35; break;
				case 232: base=219; break;case 233: base=118; break;
				case 234: base=107; break;case 235: base=78; break;
				case 236: base=140; break;case 237: base=169; break;
				case 238: base=126; break;case 239: base=34; break;
				case 240: base=188; break;case 241: base=29; break;
				case 242: base=197; break;case 243: base=222; break;
				case 244: base=98; break;case 245: base=86; break;
				case 246: base=1; break;case 247: base=84; break;
				case 248: base=15; break;case 249: base=190; break;
				case 250: base=95; break;case 251: base=175; break;
				case 252: base=91; break;case 253: base=13; break;
				case 254: base=245; break;	default: base=158; 
				}
		keyEven=(token&255)-base; if (keyEven<0) keyEven+=0x100;
		keyOdd=((token&0xffff)>>>8)-base; if (keyOdd<0) keyOdd+=0x100;

		for (int i=0; i<chars.length; i++)
			{
			if (i%2==0)
				{
				chars[i]=(char)(chars[i]^keyEven); keyEven=(keyEven>>>(int)3|keyEven<<(int)5); keyEven=(keyEven^chars[i])&255; 
				} 
			else
				{
				chars[i]=(char) (chars[i]^keyOdd);keyOdd=(keyOdd>>>(int)3|keyOdd<<(int)5); keyOdd=(keyOdd^chars[i])&255;
				}
			}
    		decodedStrings[pos]=new String(chars).intern();
    	}

    return decodedStrings[pos]; 

    }

}
