package com.lorlator.appl.manager;

import com.lorlator.appl.language.LanguageBundle;
import com.lorlator.appl.transcript.UserTrainingHistoryDescriptorData;
import com.lorlator.appl.user.User2;
import com.lorlator.context.app.AppContext;

import java.util.HashMap;
import java.util.Map;

/** The user a drill down is for, with his training histories and the language bundles of his modules, by learning id. */
public class UserDrillDownData {
	private final AppContext appContext;
	private final User2 user;
	/**
	 * Both maps start empty and are handed out live through the getters, which is how the
	 * drill-down code fills them.
	 */
	private final Map<String, UserTrainingHistoryDescriptorData> trainingHistories = new HashMap<>();
	private final Map<String, LanguageBundle> languageBundles = new HashMap<>();

	public UserDrillDownData(AppContext appContext, User2 user) {
		this.appContext = appContext;
		this.user = user;
	}

	public AppContext getAppContext() {
		return appContext;
	}

	public User2 getUser() {
		return user;
	}

	public Map<String, UserTrainingHistoryDescriptorData> getTrainingHistories() {
		return trainingHistories;
	}

	public Map<String, LanguageBundle> getLanguageBundles() {
		return languageBundles;
	}
}
