/*
 * Builds and holds the set of converters that turn parsed JSON xAPI data into the xAPI library's
 * model objects, one Guava Function per kind of value. Each converter receives this instance and
 * reaches its siblings through these public fields, so a statement conversion fans out from the
 * statement converter to the actor, context, object, verb and result converters. The shared ready
 * flag inherited from InitState is read during construction and decides whether a page warning is
 * shown.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.google.common.base.Function;
import com.google.gson.JsonElement;
import com.lorlator.appl.tincan.json.TincanJsonAccount;
import com.lorlator.appl.tincan.json.TincanJsonActor;
import com.lorlator.appl.tincan.json.TincanJsonContext;
import com.lorlator.appl.tincan.json.TincanJsonContextActivities;
import com.lorlator.appl.tincan.json.TincanJsonDefinition;
import com.lorlator.appl.tincan.json.TincanJsonObject;
import com.lorlator.appl.tincan.json.TincanJsonResult;
import com.lorlator.appl.tincan.json.TincanJsonScore;
import com.lorlator.appl.tincan.json.TincanJsonStatement;
import com.lorlator.appl.tincan.json.TincanJsonVerb;
import com.lorlator.view.PageContext;

import gov.adlnet.xapi.model.Account;
import gov.adlnet.xapi.model.Activity;
import gov.adlnet.xapi.model.ActivityDefinition;
import gov.adlnet.xapi.model.Actor;
import gov.adlnet.xapi.model.Agent;
import gov.adlnet.xapi.model.Context;
import gov.adlnet.xapi.model.ContextActivities;
import gov.adlnet.xapi.model.Group;
import gov.adlnet.xapi.model.IStatementObject;
import gov.adlnet.xapi.model.Result;
import gov.adlnet.xapi.model.Score;
import gov.adlnet.xapi.model.Statement;
import gov.adlnet.xapi.model.Verb;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TincanConverter extends InitState {
	//////////////////////////////////////////////////////////////////////
	// Methods: Constructors
	//////////////////////////////////////////////////////////////////////

	public TincanConverter() {
		// Every converter gets this instance; the statement converter reads sibling fields only
		// when it converts, so creating it first does not leave it with null siblings as long as
		// conversion starts after this constructor returns.
		this.statementConverter = new StatementConverter(this);
		this.accountConverter = new AccountConverter(this);
		this.activityConverter = new ActivityConverter(this);
		this.activityDefinitionConverter = new ActivityDefinitionConverter(this);
		this.contextActivitiesConverter = new ContextActivitiesConverter(this);
		this.activitiesConverter = new ActivitiesConverter(this);
		this.actorConverter = new ActorConverter(this);
		this.contextConverter = new ContextConverter(this);
		this.extensionsConverter = new ExtensionsConverter(this);
		this.groupConverter = new GroupConverter(this);
		this.agentConverter = new AgentConverter(this);
		this.uriConverter = new UriConverter(this);
		// Reads the shared ready flag at this point in construction; false here means the warning
		// is shown once all converters exist.
		boolean hide = isNotReady();
		this.agentsConverter = new AgentsConverter(this);
		this.statementObjectConverter = new StatementObjectConverter(this);
		this.resultConverter = new ResultConverter(this);
		this.scoreConverter = new ScoreConverter(this);
		this.verbConverter = new VerbConverter(this);

		if (hide) {
			PageContext.showWarning(warning);
		}
	}

	//////////////////////////////////////////////////////////////////////
	// Instance Variables
	//////////////////////////////////////////////////////////////////////

	public Function<TincanJsonStatement, Statement> statementConverter;
	/**
	 * These fields are public and non-final, so replacing one changes how every converter that
	 * calls through it handles that nested part.
	 */
	public Function<TincanJsonAccount, Account> accountConverter;
	public Function<TincanJsonObject, Activity> activityConverter;
	public Function<TincanJsonDefinition, ActivityDefinition> activityDefinitionConverter;
	public Function<TincanJsonContextActivities, ContextActivities> contextActivitiesConverter;
	public Function<List<TincanJsonObject>, ArrayList<Activity>> activitiesConverter;
	/**
	 * Returns the general Actor type, so one function serves both a statement's actor and its
	 * authority; groupConverter and agentConverter take the same JSON actor type but yield the
	 * concrete Group and Agent.
	 */
	public Function<TincanJsonActor, Actor> actorConverter;
	public Function<TincanJsonContext, Context> contextConverter;
	/**
	 * Extension maps keep their string keys but come back as a HashMap whose values are Gson
	 * JsonElements.
	 */
	public Function<Map<String, Object>, HashMap<String, JsonElement>> extensionsConverter;
	public Function<TincanJsonActor, Group> groupConverter;
	public Function<TincanJsonActor, Agent> agentConverter;
	public Function<List<TincanJsonActor>, ArrayList<Agent>> agentsConverter;
	/**
	 * Statement objects are typed as the IStatementObject interface here, while activityConverter
	 * takes the same JSON object type and yields the concrete Activity.
	 */
	public Function<TincanJsonObject, IStatementObject> statementObjectConverter;
	public Function<TincanJsonResult, Result> resultConverter;
	public Function<TincanJsonScore, Score> scoreConverter;
	public Function<String, URI> uriConverter;
	public Function<TincanJsonVerb, Verb> verbConverter;

	//////////////////////////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////////////////////////

	private static final String warning = "".intern();
}
