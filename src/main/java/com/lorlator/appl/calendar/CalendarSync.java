/*
 * Keeps application bookings in step with Exchange calendars through the EWS Java API, and reads
 * free/busy data back out of them. One lazily created ExchangeService per instance, built from the
 * settings object, serves every call. The write path works per mailbox address. Create sends new
 * appointments, while update and delete first call fetchAppointments to find existing items by
 * mailbox and key extended property. The read path runs collectValues, then getFilteredEvents,
 * then fetchAvailability, which turns availability events into AppointmentEntry values and filters
 * them by date. Fixed strings come from decodeString, which reads a table that the static
 * initializer must build first.
 */
package com.lorlator.appl.calendar;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Table;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.attribute.CalendarAttribute;
import com.lorlator.appl.booking.model.ResourceItem;
import com.lorlator.appl.booking.model.StatusLabel;
import com.lorlator.appl.resource.model.Resource2;
import com.lorlator.appl.booking.schedule.BusyStatus;
import com.lorlator.appl.ah.schedule.ScheduleEvent;
import com.lorlator.appl.exchange.AppointmentEntry;
import com.lorlator.appl.exchange.AttributeSource;
import com.lorlator.appl.exchange.CalendarView;
import com.lorlator.appl.exchange.FieldValue;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.adapters.password.CustomPasswordAlgorithm;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.DateRange;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;
import com.lorlator.view.PageContext;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.PropertySet;
import microsoft.exchange.webservices.data.core.enumeration.availability.AvailabilityData;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.enumeration.misc.IdFormat;
import microsoft.exchange.webservices.data.core.enumeration.misc.error.ServiceError;
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet;
import microsoft.exchange.webservices.data.core.enumeration.property.BodyType;
import microsoft.exchange.webservices.data.core.enumeration.property.LegacyFreeBusyStatus;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.enumeration.search.LogicalOperator;
import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode;
import microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode;
import microsoft.exchange.webservices.data.core.enumeration.service.MessageDisposition;
import microsoft.exchange.webservices.data.core.enumeration.service.SendCancellationsMode;
import microsoft.exchange.webservices.data.core.enumeration.service.SendInvitationsMode;
import microsoft.exchange.webservices.data.core.enumeration.service.SendInvitationsOrCancellationsMode;
import microsoft.exchange.webservices.data.core.enumeration.service.calendar.AffectedTaskOccurrence;
import microsoft.exchange.webservices.data.core.enumeration.service.error.ServiceErrorHandling;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.core.response.AttendeeAvailability;
import microsoft.exchange.webservices.data.core.response.ConvertIdResponse;
import microsoft.exchange.webservices.data.core.response.FindItemResponse;
import microsoft.exchange.webservices.data.core.response.GetItemResponse;
import microsoft.exchange.webservices.data.core.response.ServiceResponseCollection;
import microsoft.exchange.webservices.data.core.service.folder.CalendarFolder;
import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.core.service.schema.AppointmentSchema;
import microsoft.exchange.webservices.data.credential.WebCredentials;
import microsoft.exchange.webservices.data.misc.availability.AttendeeInfo;
import microsoft.exchange.webservices.data.misc.availability.TimeWindow;
import microsoft.exchange.webservices.data.misc.id.AlternateId;
import microsoft.exchange.webservices.data.misc.id.AlternateIdBase;
import microsoft.exchange.webservices.data.property.complex.Attendee;
import microsoft.exchange.webservices.data.property.complex.AttendeeCollection;
import microsoft.exchange.webservices.data.property.complex.FolderId;
import microsoft.exchange.webservices.data.property.complex.ItemId;
import microsoft.exchange.webservices.data.property.complex.Mailbox;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.property.complex.availability.CalendarEvent;
import microsoft.exchange.webservices.data.property.definition.ExtendedPropertyDefinition;
import microsoft.exchange.webservices.data.search.FindItemsResults;
import microsoft.exchange.webservices.data.search.ItemView;
import microsoft.exchange.webservices.data.search.filter.SearchFilter;

import org.apache.commons.lang.StringUtils;

/**
 * Bound to one settings object for its whole life; the Exchange connection is opened on first use
 * and then reused by every method.
 */
public class CalendarSync {

  /**
   * Supplies the server version, username, encrypted password and URL for the connection, and the
   * id that the three SQL lookups bind as their second parameter.
   */
  public final ExchangeServerSettings settings;

  public CalendarSync(ExchangeServerSettings settings)
  {
    this.settings = settings;
  }

  /**
   * Stays null until getService first runs. It is protected, so subclasses can read or replace the
   * cached service.
   */
  protected ExchangeService service;

  /**
   * The version string must exactly match an ExchangeVersion constant name, or valueOf throws
   * IllegalArgumentException. The cast means settings must be a BasicServerSettings at runtime, or
   * a ClassCastException is thrown. A malformed URL raises URISyntaxException, which reaches
   * callers through getService.
   */
  private ExchangeService createService() throws URISyntaxException {

    ExchangeService ex = new ExchangeService(ExchangeVersion.valueOf(settings.getVersion()));
    ex.setCredentials(new WebCredentials(settings.getUsername(), CustomPasswordAlgorithm.decrypt(((BasicServerSettings) settings).getEncryptedPassword())));
    ex.setUrl(new URI(settings.getUrl()));
    return ex;
  }

  /**
   * Returns true when the first range overlaps or covers the second, checking four cases in order.
   * Ranges that only touch do not count: first 10–12 against second 12–14 fails every test and
   * gives false. First 10–14 against second 12–14 passes the last test, because 10 ≤ 12 and 14 ≥
   * 14. Any null timestamp causes a NullPointerException.
   */
  public boolean overlaps(Timestamp firstBegin, Timestamp firstFinish, Timestamp secondBegin, Timestamp secondFinish) throws ServiceLocalException
  {

    // Case one: the first range starts before the second and ends strictly inside it.
    if (firstBegin.before(secondBegin) && firstFinish.after(secondBegin) && firstFinish.before(secondFinish))
    {
      return true;
    }

    // Case two: the first range lies wholly within the second, endpoints included.
    if (firstBegin.compareTo(secondBegin) >= 0 && firstFinish.compareTo(secondFinish) <= 0)
    {
      return true;
    }

    // Case three: the first range starts strictly inside the second. Ending inside was already
    // caught by case two, so the answer here depends only on whether it runs past the second's
    // finish.
    if (firstBegin.after(secondBegin) && firstBegin.before(secondFinish))
    {
      return firstFinish.after(secondFinish);
    }

    // Case four: the first range starts at or before the second's start, so it overlaps only if it
    // reaches or passes the second's finish. Anything left over starts at or after the second's
    // finish.
    if (firstBegin.compareTo(secondBegin) <= 0)
    {
      return firstFinish.compareTo(secondFinish) >= 0;
    }

    return false;
  }

  /**
   * A malformed address returns false without touching the database. Otherwise a count query runs
   * with the email and the settings id bound in that order. A null or zero count both mean no
   * entry.
   */
  public boolean hasCalendarEntry(String email, Connection connection)
  {
    if (!Validate.isEmail(email))
      return false;

    StringBuilder sb = new StringBuilder();
    // All three lookup methods begin with this same fragment and then append their own parts.
    sb.append(decodeString(20132, 5073));
    sb.append(decodeString(20134, 27150));
    sb.append(decodeString(20137, -504));
    sb.append(decodeString(20144, 12859));

    // The first argument is a separately decoded string, and the connection mode is always
    // DEFAULT.
    Integer co = QueryRunner.queryForInteger(decodeString(20154, 16833), connection, sb.toString(), ConnectionMode.DEFAULT, new StringParam(email), new StringParam(settings.getId()));
    return co != null && co > 0;
  }

  /**
   * Works like hasCalendarEntry but with different query fragments; an invalid email still returns
   * false before any query runs.
   */
  public boolean hasMeetingEntry(String email, Connection connection)
  {
    if (!Validate.isEmail(email))
      return false;

    StringBuilder sb = new StringBuilder();
    sb.append(decodeString(20132, 5073));
    sb.append(decodeString(20158, -5025));
    sb.append(decodeString(20129, -21917));
    sb.append(decodeString(20150, -7024));

    Integer co = QueryRunner.queryForInteger(decodeString(20145, -24475), connection, sb.toString(), ConnectionMode.DEFAULT, new StringParam(email), new StringParam(settings.getId()));
    return co != null && co > 0;
  }

  /**
   * Works like the other two lookups but builds its query from three fragments. It binds the email
   * and settings id in the same order.
   */
  public boolean hasOrganizerEntry(String email, Connection connection)
  {

    if (!Validate.isEmail(email))
      return false;
    StringBuilder sb = new StringBuilder();
    sb.append(decodeString(20132, 5073));
    sb.append(decodeString(20151, -30733));
    sb.append(decodeString(20146, -20546));

    Integer co = QueryRunner.queryForInteger(decodeString(20135, 22441), connection, sb.toString(), ConnectionMode.DEFAULT, new StringParam(email), new StringParam(settings.getId()));
    return co != null && co > 0;

  }

  /**
   * Reads the enabled flag from the system-wide exchange settings; context must not be null.
   */
  public static boolean isCalendarEnabled(ContextManager context)
  {
    return context.system().exchangeSettings().isEnabled();
  }

  /**
   * A user can be synced only when the calendar is enabled globally and both email and login id
   * are non-blank. A null user2 causes a NullPointerException only after the enabled check passes.
   */
  public static boolean isSyncable(ContextManager context, User2 user2)
  {
    if (!isCalendarEnabled(context))
      return false;
    if (Validate.isBlank(user2.getEmail()))
    {
      return false;
    }
    if (Validate.isBlank(user2.getLoginId()))
    {
      return false;
    }
    return true;
  }

  /**
   * Assigned in the static initializer, so it is usable once the class has loaded.
   */
  public static final Function<Appointment, Item> appointmentToItem;

  /**
   * The returned folder is discarded, so the only effects are the server round trip and any
   * exception thrown for the service account's own Calendar folder.
   */
  public void bindToCalendar() throws Exception
  {
    CalendarFolder.bind(getService(), WellKnownFolderName.Calendar);
  }

  /**
   * Builds one new Appointment per entry, groups them by mailbox address, and makes one
   * createItems call per mailbox into that mailbox's Calendar folder. The returned pairs follow
   * input order and hold the same Appointment objects that were sent.
   */
  public List<Pair<SyncEntry, Appointment>> createAppointments(Connection connection, ContextManager context, List<SyncEntry> adds) throws Exception
  {
    // ArrayListMultimap keeps insertion order within each key, so each mailbox's items go out in
    // input order.
    Multimap<String, Item> multiMap = ArrayListMultimap.create();

    // In debug mode only the first entry is built and only its mailbox gets a create call.
    boolean DEBUG_MODE = ExchangeServerSettings.isDebugMode();

    List<Pair<SyncEntry, Appointment>> retval = new ArrayList<Pair<SyncEntry, Appointment>>();
    for (SyncEntry addEntry : adds)
    {
      String addr = addEntry.getMailboxAddress();

      // The create path passes true here, while updateAppointments passes false for existing
      // items.
      Appointment appointment = addEntry.populate(new Appointment(getService()), true);
      multiMap.put(addr, appointment);

      retval.add(new Pair<SyncEntry, Appointment>(addEntry, appointment));

      if (DEBUG_MODE)
        break;
    }

    for (String s : multiMap.keySet())
    {
      // SendAndSaveCopy with SendToAllAndSaveCopy sends meeting requests to attendees and keeps a
      // copy in the mailbox.
      getService().createItems(multiMap.get(s), new FolderId(WellKnownFolderName.Calendar, new Mailbox(s)), MessageDisposition.SendAndSaveCopy, SendInvitationsMode.SendToAllAndSaveCopy);
      if (DEBUG_MODE)
        break;
    }

    return retval;
  }

  /**
   * Matches addresses with exact, case-sensitive equals. An empty collection returns false. When
   * full run is off, only the first attendee is checked, so a later match is missed.
   */
  public boolean containsAttendee(AttendeeCollection attendeeCollection, String addr)
  {
    boolean FULL_RUN = ExchangeServerSettings.isFullRun();
    for (int i = 0; i < attendeeCollection.getCount(); i++)
    {
      Attendee attendee = attendeeCollection.getPropertyAtIndex(i);
      if (attendee.getAddress().equals(addr))
        return true;
      if (!FULL_RUN)
        break;
    }
    return false;
  }

  /**
   * Finds existing appointments for (mailbox address, key) pairs in a single multi-folder search.
   * The result has an entry for every requested pair, and null means no item was found. Found
   * items are mapped back by folder mailbox and the item's key property. They are kept only if
   * they are Appointments and their pair was requested.
   */
  protected Map<Pair<String, String>, Appointment> fetchAppointments(List<Pair<String, String>> updates) throws Exception
  {
    Map<Pair<String, String>, Appointment> retval = new HashMap<Pair<String, String>, Appointment>();

    boolean FULL_RUN = ExchangeServerSettings.isFullRun();

    ExtendedPropertyDefinition extendedPropertyDefinition = AppointmentEntry.keyProperty();

    List<FolderId> folders = new ArrayList<FolderId>();
    SearchFilter.SearchFilterCollection search = new SearchFilter.SearchFilterCollection(LogicalOperator.Or);
    for (Pair<String, String> pair : updates)
    {
      // Pre-seeding with null lets callers tell "not found" apart from "not requested", and gives
      // the containsKey check below something to test.
      retval.put(pair, null);

      folders.add(new FolderId(WellKnownFolderName.Calendar, new Mailbox(pair.getFirst())));
      // For pairs (a@x, K1) and (b@x, K2), the folders are [Calendar of a, Calendar of b] and the
      // filter is key = K1 OR key = K2. Each folder is searched for both keys, so an item can come
      // back under a pair that was never requested.
      search.add(new SearchFilter.IsEqualTo(extendedPropertyDefinition, pair.getSecond()));

      // Without a full run, only the first pair is searched, and a decoded notice is printed
      // through PageContext.
      if (!FULL_RUN)
      {
        PageContext.print(decodeString(20130, -28552));
        break;
      }
    }

    int PAGE_SIZE = 1000;
    ItemView view = new ItemView(PAGE_SIZE);
    // Only the key extended property is requested, so each returned item carries just its id and
    // that one property. The lookup below depends on reading it at index 0.
    view.setPropertySet(new PropertySet(extendedPropertyDefinition));
    view.setOffset(0);

    long timeStart = System.currentTimeMillis();
    // ReturnErrors makes a folder-level failure come back as an error response rather than an
    // exception, so other mailboxes still produce results.
    ServiceResponseCollection<FindItemResponse<Item>> rs = getService().findItems(folders, search, null, view, null, ServiceErrorHandling.ReturnErrors);
    AppLogger.get().debug(decodeString(20159, -24574) + (System.currentTimeMillis() - timeStart) + decodeString(20133, 25256));
    // Responses are matched to folders by index, so a count mismatch would misassign results; the
    // method throws instead.
    if (folders.size() != rs.getCount())
    {
      throw new RuntimeException(decodeString(20131, 8354));
    }

    for (int index = 0; index < folders.size(); index++)
    {
      FindItemResponse<Item> fetch = rs.getResponseAtIndex(index);
      if (fetch.getErrorCode() == ServiceError.NoError)
      {
        List<Item> items = new ArrayList<Item>();

        FindItemsResults<Item> finds = fetch.getResults();
        items.addAll(finds.getItems());

        // Follow-up pages are fetched one folder at a time with the shared view, moving its offset
        // by the server's next-page offset. Each page holds up to 1000 items.
        while (finds.isMoreAvailable())
        {
          view.setOffset(finds.getNextPageOffset());
          finds = getService().findItems(folders.get(index), search, view);
          items.addAll(finds.getItems());

          if (!FULL_RUN)
            break;
        }
        for (Item item : items)
        {
          // This rebuilds the same pair shape as keyFunction produces, using the folder's mailbox
          // address and the item's key value cast to String.
          Pair<String, String> reverseLookup = Pair.of(folders.get(index).getMailbox().getAddress(), (String) item.getExtendedProperties().getPropertyAtIndex(0).getValue());

          // The containsKey check drops items matched by another pair's key, because the OR filter
          // is shared by all folders.
          if (item instanceof Appointment && retval.containsKey(reverseLookup))
            retval.put(reverseLookup, (Appointment) item);

          if (!FULL_RUN)
            break;
        }

      }
      // Logs a warning for every failed folder. When full run is off, it also logs for a
      // successful one, showing NoError.
      if (fetch.getErrorCode() != ServiceError.NoError || !FULL_RUN)
      {
        AppLogger.get().log(LogLevel.WARNING, decodeString(20148, -31590) + folders.get(index).getMailbox().getAddress() + decodeString(20128, 27475) + fetch.getErrorCode().name() + " " + fetch.getErrorMessage());
      }
      if (!FULL_RUN)
        break;
    }

    return retval;
  }

  /**
   * Looks up each entry's appointment and deletes all found ones in one hard-delete call that
   * sends cancellations. It returns AppointmentEntry.idOf for each deleted appointment. Entries
   * with no match are skipped silently. The order follows the HashMap's iteration order, not the
   * input order.
   */
  public List<String> deleteAppointments(Connection connection, ContextManager context, List<SyncEntry> deletes) throws Exception
  {
    // Lists.transform is a lazy view, so keyFunction runs each time fetchAppointments reads an
    // element.
    Map<Pair<String, String>, Appointment> list = fetchAppointments(Lists.transform(deletes, keyFunction));
    List<String> appointmentDeleteIds = Lists.newArrayList();

    boolean DEBUG_MODE = ExchangeServerSettings.isDebugMode();
    List<ItemId> items = new ArrayList<ItemId>();
    // In debug mode only the first map value is looked at; if that value is null, nothing is
    // deleted.
    for (Appointment entry : list.values())
    {
      if (entry != null)
      {
        items.add(entry.getId());
        appointmentDeleteIds.add(AppointmentEntry.idOf(entry));
      }
      if (DEBUG_MODE)
        break;
    }
    // No server call is made when nothing was found.
    if (!items.isEmpty())
    {
      long timeStart = System.currentTimeMillis();
      // HardDelete removes items permanently rather than moving them to deleted items.
      // SpecifiedOccurrenceOnly limits the delete to the given item ids.
      getService().deleteItems(items, DeleteMode.HardDelete, SendCancellationsMode.SendToAllAndSaveCopy, AffectedTaskOccurrence.SpecifiedOccurrenceOnly);
      AppLogger.get().debug(decodeString(20136, 24029) + items.size() + decodeString(20147, 23370) + (System.currentTimeMillis() - timeStart) + decodeString(20133, 25256));
    }
    return appointmentDeleteIds;
  }

  /**
   * Changes only appointments that already exist. Entries whose key finds no item are skipped, not
   * created. Found items are repopulated with the false flag, grouped by mailbox, and sent in one
   * updateItems call per mailbox. When full run is off, only the first entry and the first mailbox
   * are handled.
   */
  public void updateAppointments(Connection connection, ContextManager context, List<SyncEntry> updates) throws Exception
  {
    boolean FULL_RUN = ExchangeServerSettings.isFullRun();

    Map<Pair<String, String>, Appointment> list = fetchAppointments(Lists.transform(updates, keyFunction));
    Multimap<String, Item> multiMap = ArrayListMultimap.create();
    for (SyncEntry updatedEntry : updates)
    {
      // The lookup works only because keyFunction gives equal pairs here and in
      // fetchAppointments's key set.
      Appointment appointment = list.get(keyFunction.apply(updatedEntry));

      if (appointment != null)
      {
        appointment = updatedEntry.populate(appointment, false);

        multiMap.put(updatedEntry.getMailboxAddress(), appointment);

      }

      if (!FULL_RUN)
        break;
    }

    // Returns early when nothing matched, so no update calls are made.
    if (multiMap.isEmpty())
      return;

    for (String s : multiMap.keySet())
    {
      long timeStart = System.currentTimeMillis();
      // The cast holds because ArrayListMultimap.get returns a List.
      List<Item> n = (List<Item>) multiMap.get(s);
      // AutoResolve lets the server settle version conflicts instead of failing the update.
      // Attendees are sent updates or cancellations, and a copy is saved.
      getService().updateItems(n, new FolderId(WellKnownFolderName.Calendar, new Mailbox(s)), ConflictResolutionMode.AutoResolve, MessageDisposition.SendAndSaveCopy, SendInvitationsOrCancellationsMode.SendToAllAndSaveCopy);

      AppLogger.get().debug(decodeString(20155, 29858) + multiMap.get(s).size() + decodeString(20147, 23370) + (System.currentTimeMillis() - timeStart) + decodeString(20156, 23554) + s);

      if (!FULL_RUN)
        break;
    }
  }

  /**
   * Maps a SyncEntry to its (mailbox address, key) pair. It must match the pair that
   * fetchAppointments rebuilds from a found item, or the entry never matches.
   */
  private final static Function<SyncEntry, Pair<String, String>> keyFunction;

  /**
   * Each factory below returns a new function object per call. Their AppointmentEntry-to-value
   * shape fits the cells of the table that collectValues applies.
   */
  public static Function<AppointmentEntry, CalendarView> stringValueFunction(String accountName)
  {
    return new CalendarViewFunction(accountName);
  }

  public static Function<AppointmentEntry, ScheduleEvent> localizedFunctionForKey(ResourceBundle resourceBundle, boolean forceEnglish, String defaultValue)
  {
    return new LocalizedScheduleFunction(defaultValue, resourceBundle, forceEnglish);
  }

  public static Function<AppointmentEntry, StatusLabel> localizedCategoryFunction(ResourceBundle resourceBundle, boolean forceEnglish, String defaultValue)
  {
    return new LocalizedLabelFunction(defaultValue, resourceBundle, forceEnglish);
  }

  public static Function<AppointmentEntry, FieldValue> personFunction(AttributeSource map, String unknownText, CalendarAttribute attribute)
  {
    return new AttributeValueFunction(map, attribute, unknownText);
  }

  public static Function<AppointmentEntry, FieldValue> namedPersonFunction(AttributeSource map, String unknowns, Resource2 resource2)
  {
    return new ResourceValueFunction(map, resource2, unknowns);
  }

  /**
   * Fills two separate Calendar instances from the range's start and end. The casts to Date hold
   * because Timestamp extends Date. Each call to the factory supplies one instance.
   */
  private static Pair<Calendar, Calendar> toCalendarPair(DateRange<Timestamp> dateRange, CalendarFactory calendarFactory)
  {
    // Asks the factory for its own instance for each end, rather than reusing one for both.
    Calendar begin = calendarFactory.get();
    begin.setTime((Date) dateRange.start.get());

    Calendar finish = calendarFactory.get();
    finish.setTime((Date) dateRange.end.get());

    return new Pair<Calendar, Calendar>(begin, finish);
  }

  public static Function<AppointmentEntry, ScheduleEvent> statusFunction(ResourceBundle resourceBundle, boolean forceEnglish, Resource2 resource2)
  {
    return new ResourceStatusFunction(resource2, resourceBundle, forceEnglish);
  }

  /**
   * Maps the EWS free/busy status to BusyStatus, then returns the bundle text for its key only
   * when forceEnglish is true. Otherwise it returns unknownValue unchanged. A missing key makes
   * getString throw MissingResourceException.
   */
  static String freeBusyLabel(ResourceBundle resourceBundle, boolean forceEnglish, LegacyFreeBusyStatus freeBusyStatus, String unknownValue)
  {
    BusyStatus businessSource = BusyStatus.of(freeBusyStatus);
    return forceEnglish ? resourceBundle.getString(businessSource.getResourceKey()) : unknownValue;
  }

  public static Function<AppointmentEntry, ResourceItem> busyLabelFunction(ResourceBundle resourceBundle, boolean forceEnglish, Resource2 resource2)
  {
    return new BusyLabelFunction(resource2, resourceBundle, forceEnglish);
  }

  /**
   * The text body is a decoded prefix followed by the old-format encryption of value.
   */
  public static MessageBody toMessageBody(String value)
  {
    return MessageBody.getMessageBodyFromText(decodeString(20139, -13895) + CustomPasswordAlgorithm.encryptOldFormat(value) + "");
  }

  /**
   * Applies the same old-format encryption as toMessageBody, without the prefix or the body
   * wrapper.
   */
  public static String encryptForLegacy(String value)
  {
    return CustomPasswordAlgorithm.encryptOldFormat(value);
  }

  public static final Function<ExchangeServerSettings, CalendarSync> fromSettings;

  public static final Function<CalendarSync, String> nameFunction;

  /**
   * Created on the first call and cached after that, so changes to the settings made later do not
   * reach the connection. A URL error is thrown on each call until creation succeeds.
   */
  public ExchangeService getService() throws URISyntaxException
  {
    if (service == null)
    {
      service = createService();
    }

    return service;
  }

  /**
   * The table's rows are account addresses, its columns are output keys, and each cell is a
   * function. Events for every row account in the window are fetched once. Each function in an
   * event's account row is then applied, and non-null results are stored under the column key. For
   * example, if row a@x holds status→f and two events come back, "status" collects f(e1) and
   * f(e2). When full run is off, only the first function of the first event is applied.
   */
  public <T> ListMultimap<String, T> collectValues(Table<String, String, Function<AppointmentEntry, T>> table, Timestamp begin, Timestamp timestamp)
  {
    boolean FULL_RUN = ExchangeServerSettings.isFullRun();
    List<String> accounts = new ArrayList<String>(table.rowKeySet());

    ListMultimap<String, T> retval = ArrayListMultimap.create();
    Multimap<String, AppointmentEntry> rs = getFilteredEvents(accounts, begin, timestamp);

    for (Map.Entry<String, AppointmentEntry> entry : rs.entries())
    {
      String key = entry.getKey();
      AppointmentEntry value = entry.getValue();

      // table.row returns an empty map for an account that has no row, so that event adds nothing.
      Map<String, Function<AppointmentEntry, T>> target = table.row(key);

      for (Map.Entry<String, Function<AppointmentEntry, T>> inner : target.entrySet())
      {
        T result = inner.getValue().apply(value);
        if (result != null)
        {
          retval.put(inner.getKey(), result);
        }

        if (!FULL_RUN)
          break;
      }

      if (!FULL_RUN)
        break;
    }

    return retval;

  }

  /**
   * Any exception is logged by its message only, and an empty multimap is returned, so callers
   * cannot tell a failure from a window with no events. The result is a live filtered view of the
   * fetched multimap, keeping only entries that pass both AppointmentEntry predicates.
   */
  Multimap<String, AppointmentEntry> getFilteredEvents(List<String> localAccounts, Timestamp begin, Timestamp timestamp)
  {

    try
    {
      long timeStart = System.currentTimeMillis();
      Multimap<String, AppointmentEntry> rs = fetchAvailability(localAccounts, begin, timestamp);
      // The elapsed time is in milliseconds, and the account list is joined with a decoded
      // separator.
      AppLogger.get().debug(decodeString(20152, 3041) + rs.values().size() + decodeString(20157, -18781) + (System.currentTimeMillis() - timeStart) + decodeString(20153, -16639) + StringUtils.join(localAccounts, decodeString(20149, 3365)));

      return Multimaps.filterValues(rs, Predicates.and(AppointmentEntry.classificationFilter(), AppointmentEntry.inclusionFilter()));
    }
    catch (Exception e)
    {
      AppLogger.get().log(LogLevel.WARNING, e.getMessage());
    }
    return ArrayListMultimap.create();
  }

  /**
   * Asks the server for each account's free/busy events. Responses are matched to accounts by
   * index. Events without a store id are added at once with no item. Events with a store id are
   * converted to EWS ids, bound, and given their full properties before being added. The result is
   * a view filtered by DateRangeFilter over begin to finish.
   */
  protected Multimap<String, AppointmentEntry> fetchAvailability(List<String> localAccounts, Timestamp begin, Timestamp finish) throws Exception
  {

    Multimap<String, AppointmentEntry> retval = ArrayListMultimap.create();

    List<AttendeeInfo> users = Lists.transform(localAccounts, attendeeInfoFunction);
    // The query window ends at Clock.add(finish, 1) instead of finish. The exact range is then
    // enforced by the date filter at the end.
    ServiceResponseCollection<AttendeeAvailability> availability = getService().getUserAvailability(users, new TimeWindow(begin, Clock.add(finish, 1)), AvailabilityData.FreeBusy).getAttendeesAvailability();

    boolean FULL_RUN = ExchangeServerSettings.isFullRun();

    // A LinkedHashMap keeps insertion order. The key list, the convertIds request and the
    // bindToItems responses therefore all line up by index, which the loop below depends on.
    Map<AlternateId, CalendarEvent> toGetFurtherDetails = Maps.newLinkedHashMap();
    for (int index = 0; index < localAccounts.size(); index++)
    {
      AttendeeAvailability result = availability.getResponseAtIndex(index);
      for (CalendarEvent calendarEvent : result.getCalendarEvents())
      {
        if (StringUtils.isNotEmpty(calendarEvent.getDetails().getStoreId()))
        {
          // Each AlternateId carries the mailbox, so the entry can later be filed under the right
          // account.
          toGetFurtherDetails.put(new AlternateId(IdFormat.HexEntryId, calendarEvent.getDetails().getStoreId(), localAccounts.get(index)), calendarEvent);
        }
        // When full run is off, an event that has a store id is also added here with a null item.
        if (StringUtils.isEmpty(calendarEvent.getDetails().getStoreId()) || !FULL_RUN)
        {
          retval.put(localAccounts.get(index), new AppointmentEntry(null, calendarEvent));
        }

        if (!FULL_RUN)
          break;
      }

      if (!FULL_RUN)
        break;
    }

    if (!toGetFurtherDetails.keySet().isEmpty())
    {

      List<ItemId> itemIds = convertIds2(toGetFurtherDetails.keySet(), IdFormat.EwsId);
      // Binding with IdOnly only gets handles. The full properties come from a single batched load
      // after the loop.
      ServiceResponseCollection<GetItemResponse> items = getService().bindToItems(itemIds, new PropertySet(BasePropertySet.IdOnly));

      List<AlternateId> keys = Lists.newArrayList(toGetFurtherDetails.keySet());

      List<Item> bindings = Lists.newArrayList();
      for (int index = 0; index < keys.size(); index++)
      {
        GetItemResponse gotItems = items.getResponseAtIndex(index);
        Item single = gotItems.getItem();
        AlternateId meta = keys.get(index);
        bindings.add(single);
        // The entry holds the same Item object that goes into bindings, so the later
        // loadProperties call also fills in the entries already stored.
        retval.put(meta.getMailbox(), new AppointmentEntry(single, toGetFurtherDetails.get(meta)));

        if (!FULL_RUN)
          break;
      }

      loadProperties(bindings);
    }

    // DateRangeFilter gets this instance and the exact begin-to-finish range, trimming whatever
    // the wider query window added.
    return Multimaps.filterValues(retval, new DateRangeFilter(this, new DateRange<Timestamp>(Clock.of(begin), Clock.of(finish))));

  }

  /**
   * Maps each AlternateId with AlternateIdMapper, converts them in one request, and wraps each
   * converted unique id as an ItemId. The output follows the response order, which matches the
   * input order. The cast assumes every response holds an AlternateId.
   */
  private List<ItemId> convertIds2(Iterable<AlternateId> itemIds, IdFormat to) throws URISyntaxException, Exception
  {
    List<AlternateIdBase> alternateIds = Lists.transform(Lists.newArrayList(itemIds), new AlternateIdMapper(this));
    ServiceResponseCollection<ConvertIdResponse> convertedIds = getService().convertIds(alternateIds, to);

    boolean FULL_RUN = ExchangeServerSettings.isFullRun();
    List<ItemId> map = Lists.newArrayList();
    for (ConvertIdResponse convertIdResponse : convertedIds)
    {
      map.add(new ItemId(((AlternateId) convertIdResponse.getConvertedId()).getUniqueId()));
      if (!FULL_RUN)
        break;
    }

    return map;
  }

  /**
   * Loads first-class properties plus both time zones and the key property for all items in one
   * call. Text body format is requested instead of the default.
   */
  private void loadProperties(Iterable<Item> bindings) throws Exception
  {
    PropertySet propertySet = new PropertySet(BasePropertySet.FirstClassProperties, AppointmentSchema.StartTimeZone, AppointmentSchema.EndTimeZone, AppointmentEntry.keyProperty());
    propertySet.setRequestedBodyType(BodyType.Text);
    getService().loadPropertiesForItems(bindings, propertySet);

  }

  /**
   * Converts an account address into the AttendeeInfo entry that the availability request expects.
   */
  private final static Function<String, AttendeeInfo> attendeeInfoFunction;
  /**
   * Filled once by the static initializer; decodeString indexes it directly.
   */
  private static final String[] encodedStrings;
  /**
   * A cache with the same size as the encoded table, filled the first time each index is decoded.
   */
  private static final String[] decodedStrings;

  // Builds the encoded string table, then the shared functions.
  static
  {
    // A seven-value mask used cyclically by i % 7 and combined with the current pass key.
    int[] mask = { 40, 196, 77, 239, 92, 125, 125 };
    String[] strings = new String[27];
    int count = 0;
    String data = "";
    int length = data.length();
    // The first segment's length comes from this constant. Each later length is read from the
    // character just after the previous segment.
    int chunk = '(';
    int pos = -1;
    int key = 226;
    boolean lastPart = false;
    // Each pass reads length-prefixed segments, XORs every character with key ^ mask[i % 7], and
    // stores the interned result in the next slot. After the first data string is used up, the
    // second pass starts with its own length constant and key, and the loop then ends.
    while (true)
    {
      pos++;
      char[] chars = data.substring(pos, pos + chunk).toCharArray();
      int i = 0;
      do
      {
        chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
        i++;
      }
      while (i < chars.length);
      // More than 27 segments would overflow the array.
      strings[count++] = new String(chars).intern();
      if ((pos += chunk) < length)
      {
        chunk = data.charAt(pos);
        continue;
      }
      if (lastPart)
        break;
      data = "";
      length = data.length();
      chunk = '\b';
      pos = -1;
      key = 190;
      lastPart = true;
    }
    // The shared functions are assigned after the tables, so the string tables exist before any of
    // them is created.
    encodedStrings = strings;
    decodedStrings = new String[27];
    attendeeInfoFunction = new AttendeeInfoFunction();
    appointmentToItem = new AppointmentToItem();
    fromSettings = new SettingsToSync();
    nameFunction = new SyncNameFunction();
    keyFunction = new EntryKeyFunction();
  }

  /**
   * A package-level, raw-typed entry point to toCalendarPair; raw types make the call unchecked.
   */
  static Pair calendarPairOf(DateRange dateRange, CalendarFactory calendarFactory)
  {
    return toCalendarPair(dateRange, calendarFactory);
  }

  private static Exception wrapException(Exception e)
  {
    return e;
  }

  // Decodes an entry of the encoded string table and caches the result.
  private static String decodeString(int chave, int senha)
  {
    // Only the low 16 bits of the XOR form the index, which must fall within 0–26.
    int h = (chave ^ 0x4eb1) & 0xffff;
    // The cache is keyed only by index, so senha matters only on the first call for each index.
    // Later calls return the cached string whatever senha is passed.
    if (decodedStrings[h] == null)
    {
      char[] inp = encodedStrings[h].toCharArray();
      int k = 0;
      // The low byte of the first encoded character picks k from a fixed table covering every byte
      // value. The default branch covers 255.
      switch (inp[0] & 0xff)
      {
        case 0: // '\0'
          k = 168;
          break;

        case 1: // '\001'
          k = 33;
          break;

        case 2: // '\002'
          k = 9;
          break;

        case 3: // '\003'
          k = 10;
          break;

        case 4: // '\004'
          k = 129;
          break;

        case 5: // '\005'
          k = 225;
          break;

        case 6: // '\006'
          k = 70;
          break;

        case 7: // '\007'
          k = 133;
          break;

        case 8: // '\b'
          k = 206;
          break;

        case 9: // '\t'
          k = 60;
          break;

        case 10: // '\n'
          k = 211;
          break;

        case 11: // '\013'
          k = 40;
          break;

        case 12: // '\f'
          k = 5;
          break;

        case 13: // '\r'
          k = 38;
          break;

        case 14: // '\016'
          k = 195;
          break;

        case 15: // '\017'
          k = 102;
          break;

        case 16: // '\020'
          k = 197;
          break;

        case 17: // '\021'
          k = 166;
          break;

        case 18: // '\022'
          k = 151;
          break;

        case 19: // '\023'
          k = 126;
          break;

        case 20: // '\024'
          k = 232;
          break;

        case 21: // '\025'
          k = 136;
          break;

        case 22: // '\026'
          k = 71;
          break;

        case 23: // '\027'
          k = 52;
          break;

        case 24: // '\030'
          k = 16;
          break;

        case 25: // '\031'
          k = 139;
          break;

        case 26: // '\032'
          k = 212;
          break;

        case 27: // '\033'
          k = 65;
          break;

        case 28: // '\034'
          k = 18;
          break;

        case 29: // '\035'
          k = 23;
          break;

        case 30: // '\036'
          k = 86;
          break;

        case 31: // '\037'
          k = 143;
          break;

        case 32: // ' '
          k = 104;
          break;

        case 33: // '!'
          k = 210;
          break;

        case 34: // '"'
          k = 125;
          break;

        case 35: // '#'
          k = 44;
          break;

        case 36: // '$'
          k = 181;
          break;

        case 37: // '%'
          k = 13;
          break;

        case 38: // '&'
          k = 113;
          break;

        case 39: // '\''
          k = 193;
          break;

        case 40: // '('
          k = 49;
          break;

        case 41: // ')'
          k = 64;
          break;

        case 42: // '*'
          k = 179;
          break;

        case 43: // '+'
          k = 159;
          break;

        case 44: // ','
          k = 35;
          break;

        case 45: // '-'
          k = 144;
          break;

        case 46: // '.'
          k = 82;
          break;

        case 47: // '/'
          k = 141;
          break;

        case 48: // '0'
          k = 76;
          break;

        case 49: // '1'
          k = 155;
          break;

        case 50: // '2'
          k = 149;
          break;

        case 51: // '3'
          k = 192;
          break;

        case 52: // '4'
          k = 130;
          break;

        case 53: // '5'
          k = 108;
          break;

        case 54: // '6'
          k = 244;
          break;

        case 55: // '7'
          k = 203;
          break;

        case 56: // '8'
          k = 255;
          break;

        case 57: // '9'
          k = 248;
          break;

        case 58: // ':'
          k = 158;
          break;

        case 59: // ';'
          k = 178;
          break;

        case 60: // '<'
          k = 48;
          break;

        case 61: // '='
          k = 54;
          break;

        case 62: // '>'
          k = 117;
          break;

        case 63: // '?'
          k = 122;
          break;

        case 64: // '@'
          k = 74;
          break;

        case 65: // 'A'
          k = 85;
          break;

        case 66: // 'B'
          k = 216;
          break;

        case 67: // 'C'
          k = 138;
          break;

        case 68: // 'D'
          k = 217;
          break;

        case 69: // 'E'
          k = 157;
          break;

        case 70: // 'F'
          k = 174;
          break;

        case 71: // 'G'
          k = 57;
          break;

        case 72: // 'H'
          k = 28;
          break;

        case 73: // 'I'
          k = 215;
          break;

        case 74: // 'J'
          k = 235;
          break;

        case 75: // 'K'
          k = 196;
          break;

        case 76: // 'L'
          k = 234;
          break;

        case 77: // 'M'
          k = 222;
          break;

        case 78: // 'N'
          k = 162;
          break;

        case 79: // 'O'
          k = 83;
          break;

        case 80: // 'P'
          k = 55;
          break;

        case 81: // 'Q'
          k = 61;
          break;

        case 82: // 'R'
          k = 146;
          break;

        case 83: // 'S'
          k = 131;
          break;

        case 84: // 'T'
          k = 37;
          break;

        case 85: // 'U'
          k = 99;
          break;

        case 86: // 'V'
          k = 79;
          break;

        case 87: // 'W'
          k = 221;
          break;

        case 88: // 'X'
          k = 137;
          break;

        case 89: // 'Y'
          k = 106;
          break;

        case 90: // 'Z'
          k = 208;
          break;

        case 91: // '['
          k = 250;
          break;

        case 92: // '\\'
          k = 156;
          break;

        case 93: // ']'
          k = 148;
          break;

        case 94: // '^'
          k = 189;
          break;

        case 95: // '_'
          k = 120;
          break;

        case 96: // '`'
          k = 118;
          break;

        case 97: // 'a'
          k = 167;
          break;

        case 98: // 'b'
          k = 7;
          break;

        case 99: // 'c'
          k = 21;
          break;

        case 100: // 'd'
          k = 231;
          break;

        case 101: // 'e'
          k = 191;
          break;

        case 102: // 'f'
          k = 88;
          break;

        case 103: // 'g'
          k = 59;
          break;

        case 104: // 'h'
          k = 241;
          break;

        case 105: // 'i'
          k = 115;
          break;

        case 106: // 'j'
          k = 81;
          break;

        case 107: // 'k'
          k = 207;
          break;

        case 108: // 'l'
          k = 254;
          break;

        case 109: // 'm'
          k = 240;
          break;

        case 110: // 'n'
          k = 87;
          break;

        case 111: // 'o'
          k = 176;
          break;

        case 112: // 'p'
          k = 242;
          break;

        case 113: // 'q'
          k = 105;
          break;

        case 114: // 'r'
          k = 8;
          break;

        case 115: // 's'
          k = 205;
          break;

        case 116: // 't'
          k = 4;
          break;

        case 117: // 'u'
          k = 190;
          break;

        case 118: // 'v'
          k = 45;
          break;

        case 119: // 'w'
          k = 154;
          break;

        case 120: // 'x'
          k = 186;
          break;

        case 121: // 'y'
          k = 150;
          break;

        case 122: // 'z'
          k = 46;
          break;

        case 123: // '{'
          k = 2;
          break;

        case 124: // '|'
          k = 51;
          break;

        case 125: // '}'
          k = 78;
          break;

        case 126: // '~'
          k = 3;
          break;

        case 127: // '\177'
          k = 0;
          break;

        case 128:
          k = 77;
          break;

        case 129:
          k = 152;
          break;

        case 130:
          k = 31;
          break;

        case 131:
          k = 134;
          break;

        case 132:
          k = 66;
          break;

        case 133:
          k = 14;
          break;

        case 134:
          k = 98;
          break;

        case 135:
          k = 219;
          break;

        case 136:
          k = 161;
          break;

        case 137:
          k = 6;
          break;

        case 138:
          k = 147;
          break;

        case 139:
          k = 185;
          break;

        case 140:
          k = 103;
          break;

        case 141:
          k = 56;
          break;

        case 142:
          k = 27;
          break;

        case 143:
          k = 96;
          break;

        case 144:
          k = 39;
          break;

        case 145:
          k = 177;
          break;

        case 146:
          k = 202;
          break;

        case 147:
          k = 249;
          break;

        case 148:
          k = 238;
          break;

        case 149:
          k = 121;
          break;

        case 150:
          k = 15;
          break;

        case 151:
          k = 229;
          break;

        case 152:
          k = 213;
          break;

        case 153:
          k = 170;
          break;

        case 154:
          k = 164;
          break;

        case 155:
          k = 251;
          break;

        case 156:
          k = 201;
          break;

        case 157:
          k = 12;
          break;

        case 158:
          k = 135;
          break;

        case 159:
          k = 245;
          break;

        case 160:
          k = 110;
          break;

        case 161:
          k = 32;
          break;

        case 162:
          k = 128;
          break;

        case 163:
          k = 92;
          break;

        case 164:
          k = 183;
          break;

        case 165:
          k = 252;
          break;

        case 166:
          k = 116;
          break;

        case 167:
          k = 171;
          break;

        case 168:
          k = 43;
          break;

        case 169:
          k = 160;
          break;

        case 170:
          k = 72;
          break;

        case 171:
          k = 182;
          break;

        case 172:
          k = 53;
          break;

        case 173:
          k = 253;
          break;

        case 174:
          k = 228;
          break;

        case 175:
          k = 84;
          break;

        case 176:
          k = 236;
          break;

        case 177:
          k = 127;
          break;

        case 178:
          k = 237;
          break;

        case 179:
          k = 75;
          break;

        case 180:
          k = 124;
          break;

        case 181:
          k = 68;
          break;

        case 182:
          k = 91;
          break;

        case 183:
          k = 175;
          break;

        case 184:
          k = 63;
          break;

        case 185:
          k = 36;
          break;

        case 186:
          k = 50;
          break;

        case 187:
          k = 233;
          break;

        case 188:
          k = 247;
          break;

        case 189:
          k = 200;
          break;

        case 190:
          k = 204;
          break;

        case 191:
          k = 73;
          break;

        case 192:
          k = 67;
          break;

        case 193:
          k = 11;
          break;

        case 194:
          k = 47;
          break;

        case 195:
          k = 187;
          break;

        case 196:
          k = 218;
          break;

        case 197:
          k = 58;
          break;

        case 198:
          k = 224;
          break;

        case 199:
          k = 145;
          break;

        case 200:
          k = 89;
          break;

        case 201:
          k = 239;
          break;

        case 202:
          k = 41;
          break;

        case 203:
          k = 62;
          break;

        case 204:
          k = 25;
          break;

        case 205:
          k = 153;
          break;

        case 206:
          k = 209;
          break;

        case 207:
          k = 223;
          break;

        case 208:
          k = 95;
          break;

        case 209:
          k = 34;
          break;

        case 210:
          k = 107;
          break;

        case 211:
          k = 101;
          break;

        case 212:
          k = 80;
          break;

        case 213:
          k = 123;
          break;

        case 214:
          k = 119;
          break;

        case 215:
          k = 172;
          break;

        case 216:
          k = 1;
          break;

        case 217:
          k = 20;
          break;

        case 218:
          k = 173;
          break;

        case 219:
          k = 29;
          break;

        case 220:
          k = 163;
          break;

        case 221:
          k = 30;
          break;

        case 222:
          k = 226;
          break;

        case 223:
          k = 198;
          break;

        case 224:
          k = 220;
          break;

        case 225:
          k = 100;
          break;

        case 226:
          k = 188;
          break;

        case 227:
          k = 194;
          break;

        case 228:
          k = 111;
          break;

        case 229:
          k = 230;
          break;

        case 230:
          k = 97;
          break;

        case 231:
          k = 19;
          break;

        case 232:
          k = 22;
          break;

        case 233:
          k = 24;
          break;

        case 234:
          k = 214;
          break;

        case 235:
          k = 169;
          break;

        case 236:
          k = 199;
          break;

        case 237:
          k = 94;
          break;

        case 238:
          k = 142;
          break;

        case 239:
          k = 180;
          break;

        case 240:
          k = 114;
          break;

        case 241:
          k = 90;
          break;

        case 242:
          k = 109;
          break;

        case 243:
          k = 165;
          break;

        case 244:
          k = 93;
          break;

        case 245:
          k = 42;
          break;

        case 246:
          k = 227;
          break;

        case 247:
          k = 26;
          break;

        case 248:
          k = 184;
          break;

        case 249:
          k = 69;
          break;

        case 250:
          k = 17;
          break;

        case 251:
          k = 132;
          break;

        case 252:
          k = 243;
          break;

        case 253:
          k = 140;
          break;

        case 254:
          k = 246;
          break;

        default:
          k = 112;
          break;
      }
      k &= 0xff;
      // Subtracting k with wraparound into 0–255 gives the even-position starting byte. For
      // example, a low byte of 5 with k of 168 gives 5 − 168 + 256 = 93.
      int b0 = (senha & 0xff) - k;
      if (b0 < 0)
        b0 += 256;
      // The second byte of senha, minus k with wraparound, starts the odd positions. A senha of
      // 0x1234 uses 0x34 for even positions and 0x12 for odd ones, before subtracting k. Masking
      // first makes the sign of senha irrelevant.
      int b1 = ((senha & 0xffff) >>> 8) - k;
      if (b1 < 0)
        b1 += 256;
      // Even and odd positions each use their own key byte. After each character, that byte is
      // rotated left by five within eight bits and XORed with the decoded character. Each
      // character therefore depends on the earlier ones in its lane, so decoding has to go
      // strictly in order.
      for (int i = 0; i < inp.length; i++)
        if (i % 2 == 0)
        {
          inp[i] = (char) (inp[i] ^ b0);
          b0 = ((b0 << 5 | b0 >>> 3) ^ inp[i]) & 0xff;
        }
        else
        {
          inp[i] = (char) (inp[i] ^ b1);
          b1 = ((b1 << 5 | b1 >>> 3) ^ inp[i]) & 0xff;
        }

      // Interning means repeated calls return the same String instance for an index.
      decodedStrings[h] = (new String(inp)).intern();
    }
    return decodedStrings[h];
  }
}
