package com.lorlator.tx.catalog.importer.contentpackage;

import com.google.common.collect.Iterables;
import com.lorlator.aicc.importer.AiccPackageLoader;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.aicc.zip.AiccManifest;
import com.lorlator.appl.aicc.zip.AiccZipReader;
import com.lorlator.appl.catalog.view.ImportViewFactory;
import com.lorlator.appl.content.Resource;
import com.lorlator.appl.content.RunTimeEnvironment;
import com.lorlator.appl.course.CourseRevision;
import com.lorlator.appl.course.check.ContentChecker;
import com.lorlator.appl.course.importing.CourseImport;
import com.lorlator.appl.course.importer.Importable;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.tincan.zip.TinCanManifest;
import com.lorlator.appl.tincan.zip.TinCanZipReader;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.course.BundleWriter;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.files.ContentFile;
import com.lorlator.files.FileRejectedException;
import com.lorlator.ims.content.validation.ManifestException;
import com.lorlator.ims.content.validation.PackageContentException;
import com.lorlator.ims.content.validation.PackageFormatException;
import com.lorlator.ims.content.validation.PackageValidator;
import com.lorlator.ims.content.validation.ResourceValidationException;
import com.lorlator.imports.packages.PackageImportable;
import com.lorlator.mekp.common.messages.ContentPackageMessage;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.UploadedFile;
import com.lorlator.net.UrlBuilder;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.catalog.importer.ImportDispatcher;
import com.lorlator.tx.catalog.importer.batch.BatchImportSession;
import com.lorlator.tx.system.ImportErrorView;
import com.lorlator.txserver.TransactionContextImpl;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.CourseOfferings;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.SessionState;
import com.lorlator.util.StringJoiner;
import com.lorlator.util.file.PackageArchive;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;
import com.lorlator.util.upload.UploadResult;
import com.lorlator.util.upload.UploadUtils;
import com.lorlator.command.ValidationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

public final class ContentPackageImporter {
	private ContentPackageImporter() { throw new AssertionError(); } // Prevent instantiation

	private static final void importIntoCourse(final ContextManager aContextManager,
			final Connection aConnection,
			final SessionState aSessionState,
			final ESignature aESignature,
			final String aPackageLinkId,
			final ContentPackageMessage aMessage,
			final Importable aSource) throws TxGuard {

		final String packageName = aMessage.getPackageName();
		final CourseRevision courseRevision = aMessage.getCourseRevision();
		final String courseId = courseRevision.getCourseId();
		final int courseVersion = courseRevision.getVersion();
		final String esignatureComments = aMessage.getEsignatureComments();
		final String contentTitle = aMessage.getContentType();
		final LearningObjectDescriptor bundle = aContextManager.getDaoFactory().getCourseDao()
				.findCourse(aConnection, courseId).getPrimaryBundle();
		final CourseImport courseImport =
			new CourseImport(aContextManager,
					aConnection,
					aSessionState,
					aContextManager.getDefaultLanguage(),
					aPackageLinkId,
					new ContactInfo(packageName, courseId),
					false,
					esignatureComments,
					Collections.emptyList(),
					Collections.emptySet(),
					null,
					null,
					aContextManager.getDefaultTimeZone(),
					aESignature,
					courseRevision.getSettings(),
					bundle,
					null);

		courseImport.version = courseVersion;

		final BundleWriter bundleWriter = new BundleWriter(aConnection);

		if (bundleWriter.findRevision(courseId, courseVersion,
				bundle.getId()) == null) {
			throw new TxGuard(
					decode(-8070, 16739) + courseId +
					decode(-8086, 19878) + courseVersion + "");
		}

		aSource.importInto(courseImport, contentTitle, courseRevision);
	}

	private static final void showErrors(final TransactionContext aContext,
			final boolean aReadOnly,
			final Iterable<String> aErrors,
			final ImportViewFactory aViewFactory) {

		aContext.setView(new ImportErrorView(aReadOnly,
				CourseOfferings.prepend(
					new ErrorMessage(decode(-8066, 25240)),
					Iterables.transform(aErrors, new ErrorTextFunction())),
				aViewFactory));
	}

	private static final Importable importZipPackage(
			final TransactionContext aContext,
			final UploadedFile aSource,
			final boolean aReadOnly,
			final ImportViewFactory aViewFactory,
			final String aPackageLinkId,
			final boolean aZippedMessages)
	{
		final Importable zipSource = new PackageImportable(aSource, PackageValidator.PACKAGE_TYPE);
		final List<UploadedFile> sources = new ArrayList<UploadedFile>();
		final UploadResult uploadResult = new UploadResult();

		try {
			final PackageArchive errorCollector = UploadUtils.openPackage(aSource.getFile());
			final ZipFile zipFile = new ZipFile(aSource.getFile());

			try {
				final Map<String, List<String>> structures = ContentChecker.findStructures(errorCollector,
						aContext.getContextManager().getSystemSettings().getCorpIps().getValues(),
						aContext.getContextManager().getSystemSettings().getQualifyingUserIds().getValues(),
						aContext.getAccessControl().hasFunction(MenuFunction.RO_OWASP_OVERRIDE));

				if (structures.isEmpty()) {
					final SortedMap<String, List<String>> entryStructures =
						new TreeMap<String, List<String>>();

					final File tempOut = File.createTempFile(decode(-8096, -17818), decode(-8094, -22173));
					final ZipOutputStream zipOut =
						new ZipOutputStream(new FileOutputStream(tempOut));

					boolean containedManifest = false;

					for (final ZipEntry zipEntry : UploadUtils.entries(zipFile)) {

						if (zipEntry.getName().equals(decode(-8090, -12198))) containedManifest = true;

						if (StringJoiner.endsWith(zipEntry.getName(), decode(-8094, -22173))) {
							final File imsPackage = File.createTempFile(decode(-8096, -17818), decode(-8094, -22173));
							TransactionContextImpl.addTempFileToSession(aContext.getRequest().getSession(), imsPackage);

							// Read the zip entry into the temp file
							final InputStream in = zipFile.getInputStream(zipEntry);

							try {
								final FileOutputStream out = new FileOutputStream(imsPackage);
								try {
									IOUtils.copy(in, out);
								}
								finally {
									out.close();
								}
							}
							finally {
								in.close();
							}

							AppLogger.getLogger().debug(decode(-8095, 5189) + zipEntry.getName() + "");

							if (ContentPackageImporter.isPackageValid(
									imsPackage,
									aContext.getContextManager().getSystemSettings()
											.getCorpIps().getValues(),
									aContext.getContextManager().getSystemSettings()
											.getQualifyingUserIds().getValues(),
									aContext.getAccessControl().hasFunction(
											MenuFunction.RO_OWASP_OVERRIDE))) {
								sources.add(
										new UploadedFile(zipEntry.getName(), imsPackage));
							}
							else {
								try {
									final Map<String, List<String>> zipEntryStructures =
										ContentChecker.findStructures(UploadUtils.openPackage(imsPackage),
												aContext.getContextManager().getSystemSettings().getCorpIps().getValues(),
												aContext.getContextManager().getSystemSettings().getQualifyingUserIds().getValues(),
												aContext.getAccessControl().hasFunction(MenuFunction.RO_OWASP_OVERRIDE));

									entryStructures.putAll(zipEntryStructures);
									copyZipEntries(zipOut, imsPackage);
								}
								catch (final ValidationException e) {
									// Errors of the nested packages are reported together
									uploadResult.getErrors().addAll(e.getResult().getErrors());
								}
								finally {
									imsPackage.delete();
								}
							}
						}
					}

					UploadUtils.checkErrors(uploadResult);
					zipOut.close();

					if (!entryStructures.isEmpty()) {
						BatchImportSession.storeSource(aContext, new UploadedFile(aSource.getName(), tempOut));
						aContext.getResponse().sendRedirect(
								new UrlBuilder(decode(-8091, -28816),
										new NameValuePair(
												decode(-8076, -6331),
												Charset.defaultCharset().name()),
												new NameValuePair(decode(-8078, -13143), aViewFactory.getKey()),
												new NameValuePair(decode(-8085, -21004), aPackageLinkId)).toString());
					}
					else {
						tempOut.delete();

						if (containedManifest) {
							return importAlternateZip(aContext, zipFile, aSource, aReadOnly, aViewFactory);
						}
						else if (sources.isEmpty()) {
							return importTinCanZip(aContext, zipFile, aSource, aReadOnly, aViewFactory);
						}
						else {
							BatchImportSession.storeSource(aContext, aSource);
							BatchImportSession.storeSources(aContext, new PackageSourceList(sources));
							aContext.getResponse().sendRedirect(
									new UrlBuilder(decode(-8075, -4112),
											new NameValuePair(decode(-8078, -13143), aViewFactory.getKey())).toString());
						}
					}
				}
				else {
					BatchImportSession.storeSource(aContext, aSource);
					aContext.getResponse().sendRedirect(
							new UrlBuilder(decode(-8091, -28816),
									new NameValuePair(decode(-8076, -6331),
											Charset.defaultCharset().name()),
									new NameValuePair(decode(-8078, -13143),
											aViewFactory.getKey()),
									new NameValuePair(decode(-8085, -21004),
											aPackageLinkId),
									new NameValuePair(decode(-8081, -4764),
											aContext.getStringParameter(decode(-8081, -4764)))).toString());
				}
			}
			finally {
				if (zipFile != null) {
					zipFile.close();
				}

				if (errorCollector != null) {
					errorCollector.close();
				}
			}
		}
		catch (final IOException e) {
			AppLogger.getLogger().log(LogLevel.INFO,
					decode(-8089, -7119), e);
			showErrors(aContext, aReadOnly, Collections.<String>emptyList(), aViewFactory);
		}

		return zipSource;
	}

	private static Importable importTinCanZip(
			final TransactionContext aContext,
			final ZipFile mainZip,
			final UploadedFile source,
			final boolean readOnly,
			final ImportViewFactory viewFactory) throws IOException {

		Importable importable = null;
		try {
			final TinCanZipReader reader =
				new TinCanZipReader(mainZip);
			if (reader.hasManifest()) {
				AppLogger.getLogger().debug(decode(-8093, 547) + source.getName());
				importable = buildAlternateResource(aContext, TinCanManifest.parse(reader.getManifestStream()),
						reader.getBasePath(), source, viewFactory);
			} else {
				aContext.setView(new ImportErrorView(readOnly, new ErrorMessage(
						decode(-8074, 30156)),
						viewFactory));
			}
		}
		catch (final SAXException e) {
			AppLogger.getLogger().log(LogLevel.INFO, decode(-8080, 14939));
			aContext.setView(new ImportErrorView(readOnly, new ErrorMessage(
					decode(-8082, -30237), decode(-8084, 19360)),
					viewFactory));
		}
		catch (final ManifestException e) {
			AppLogger.getLogger().log(LogLevel.INFO, decode(-8080, 14939));

			ErrorMessage message =
				new ErrorMessage(decode(-8082, -30237), e.messageKey);

			if (e.getCause() != null) {
				message = new ErrorMessage(
					decode(-8069, 3743),
					e.messageKey,
					aContext.getBundle().getString(e.getCause().getMessage()));
			}

			aContext.setView(new ImportErrorView(
					readOnly, message, viewFactory));
		}
		catch (final PackageFormatException e) {
			AppLogger.getLogger().log(LogLevel.INFO, decode(-8080, 14939));
			aContext.setView(new ImportErrorView(readOnly, new ErrorMessage(
					decode(-8074, 30156)),
					viewFactory));
		}

		return importable;
	}

	private static Importable importAlternateZip(
			final TransactionContext aContext,
			final ZipFile mainZip,
			final UploadedFile source,
			final boolean readOnly,
			final ImportViewFactory viewFactory) throws IOException {

		Importable importable = null;
		try {
			final AiccZipReader reader =
				new AiccZipReader(mainZip);
			if (reader.hasManifest()) {
				AppLogger.getLogger().debug(decode(-8073, 23287) + source.getName() );
				importable = buildAlternateResource(aContext,
						AiccManifest.parse(reader.getManifestStream()),
						reader.getBasePath(), source, viewFactory);
			}
			else {
				aContext.setView(new ImportErrorView(readOnly, new ErrorMessage(
						decode(-8074, 30156)),
						viewFactory));
			}
		}
		catch (final SAXException e) {
			AppLogger.getLogger().log(LogLevel.INFO, decode(-8080, 14939));
			aContext.setView(new ImportErrorView(readOnly, new ErrorMessage(
					decode(-8082, -30237), decode(-8090, -12198)),
					viewFactory));
		}
		catch (final ManifestException e) {
			AppLogger.getLogger().log(LogLevel.INFO, decode(-8080, 14939));

			ErrorMessage message =
				new ErrorMessage(decode(-8082, -30237), e.messageKey);

			if (e.getCause() != null) {
				message = new ErrorMessage(
						decode(-8069, 3743),
						e.messageKey,
					aContext.getBundle().getString(
								e.getCause().getMessage()));
			}

			aContext.setView(new ImportErrorView(
					readOnly, message, viewFactory));
		}
		catch (final PackageFormatException e) {
			AppLogger.getLogger().log(LogLevel.INFO, decode(-8080, 14939));
			aContext.setView(new ImportErrorView(readOnly, new ErrorMessage(
					decode(-8074, 30156)),
					viewFactory));
		}

		return importable;
	}

	public final static void importPackage(
			final TransactionContext aContext,
			final UploadedFile aSource,
			final boolean aReadOnly,
			final ImportViewFactory aViewFactory,
			final String aPackageLinkId,
			boolean aZippedMessages) {

		try {
			AppLogger.getLogger().debug(
					decode(-8065, -23858) + aSource.getName() + "");

			Importable importable	= null;
			TinCanManifest	tinCanAiCCModule = readTinCanManifest(
						aContext, aSource, aReadOnly, aViewFactory, aPackageLinkId);

			if (tinCanAiCCModule == null) {
				PackageValidator.validate(
						aSource.getFile(),
						aContext.getContextManager().getSystemSettings().getCorpIps().getValues(),
						aContext.getContextManager().getSystemSettings().getQualifyingUserIds().getValues(),
						aContext.getAccessControl().hasFunction(MenuFunction.RO_OWASP_OVERRIDE));

				importable = new PackageImportable(aSource, PackageValidator.PACKAGE_TYPE);

			} else {
				importable = buildAlternateResource(
						aContext, tinCanAiCCModule, "" , aSource, aViewFactory);
			}
			ImportDispatcher.dispatch(aContext, importable);
			aViewFactory.setTitle(aContext,
					importable.defaultTitleAndId().title);

		}
		catch (final ResourceValidationException e) {
			AppLogger.getLogger().log(LogLevel.INFO, decode(-8080, 14939), e);
			aContext.setView(new ImportErrorView(aReadOnly,
					Iterables.transform(e.errors,
						new ResourceErrorFunction()), aViewFactory));
		}
		catch (final ManifestException e) {
			AppLogger.getLogger().log(LogLevel.INFO, decode(-8080, 14939), e);

			ErrorMessage message =
				new ErrorMessage(decode(-8077, -14056), e.messageKey);

			if (e.getCause() != null) {
				message = new ErrorMessage(
						decode(-8083, 30950),
						e.messageKey,
						aContext.getBundle().getString(
								e.getCause().getMessage()));
			}

			aContext.setView(new ImportErrorView(
					aReadOnly, message, aViewFactory));
		} catch (final PackageFormatException e) {
			if (e.code.equals(decode(-8079, 2413))) {
				final Importable importable;
				try {
					importable = importZipPackage(
							aContext, aSource, aReadOnly, aViewFactory, aPackageLinkId, aZippedMessages);
				}
				catch (final ValidationException e2) {
					aContext.setView(e2.createView(aContext.getLocale(), aZippedMessages));
					return;
				}

				if (importable != null) {
					ImportDispatcher.dispatch(aContext, importable);
				}
			}
			else {
				AppLogger.getLogger().log(LogLevel.INFO, decode(-8080, 14939), e);
				aContext.setView(new ImportErrorView(aReadOnly, new ErrorMessage(
						decode(-8088, 6630), e.code),
						aViewFactory));
			}
		}
		catch (final FileRejectedException e) {
			showErrors(aContext, aReadOnly, e.errors, aViewFactory);
		}
		catch (final ValidationException e) {
			aContext.setView(e.createView(aContext.getLocale(), aZippedMessages));
		} catch (final RuntimeException e) {
			AppLogger.getLogger().log(LogLevel.INFO, decode(-8080, 14939), e);
			aContext.setView(new ImportErrorView(aReadOnly, new ErrorMessage(
					decode(-8087, -13909)),
					aViewFactory));
		}

	}

	private static TinCanManifest readTinCanManifest(
			final TransactionContext aContext,
			final UploadedFile aSource,
			final boolean aReadOnly,
			final ImportViewFactory aViewFactory,
			final String aPackageLinkId) throws ManifestException {
		TinCanManifest module = null;
		try {
			module = TinCanManifest.parse(new FileInputStream(aSource.getFile()));
		} catch (final ManifestException e) {
			throw new ManifestException(
					decode(-8084, 19360),
					e.getCause());
		} catch (final SAXException e) {
			// ignore - Ok to import manifestless packages
		} catch (final IOException e) {
			throw new RuntimeException(e);
		} 
		return module;
	}

	private static Importable buildAlternateResource(
			final TransactionContext aContext,
			final TinCanManifest module,
			final String tincanPath,
			final UploadedFile aSource,
			final ImportViewFactory aViewFactory) {

		final Resource resource = new Resource(
				module.getLaunchUrl(),
				RunTimeEnvironment.XAPI,
				null,
				Feature.XAPI.toString());
		resource.setId(module.getId());
		resource.setTitle(module.getTitle());
		resource.setDescription(module.getDescription());
		resource.setParentTxCode(decode(-8092, 6316));
		resource.setSourceFile(aSource);
		resource.setTincanActivityId(module.getActivityId());
		resource.setTincanPath(tincanPath);

		final Importable importable = resource.asImportable(
				aContext.getAbsoluteBaseUrl(), aContext.getConnection() );
		aViewFactory.setTitle(aContext,
				importable.defaultTitleAndId().title);
		return importable;
	}

	private static Importable buildAlternateResource(
			final TransactionContext aContext,
			final AiccManifest module,
			final String tincanPath,
			final UploadedFile aSource,
			final ImportViewFactory aViewFactory) {

		final Resource resource = new Resource(
				module.getLaunchUrl(),
				RunTimeEnvironment.XAPI,
				null,
				Feature.XAPI.toString());
		resource.setId(module.getId());
		resource.setTitle(module.getTitle());
		resource.setDescription(module.getDescription());
		resource.setParentTxCode(decode(-8092, 6316));
		resource.setSourceFile(aSource);
		resource.setTincanActivityId(module.getActivityId());
		resource.setTincanPath(tincanPath);

		final Importable importable = resource.asImportable(
				aContext.getAbsoluteBaseUrl(), aContext.getConnection() );
		aViewFactory.setTitle(aContext,
				importable.defaultTitleAndId().title);
			return importable;
	}

	private static final void importPackageFile(
			final ContextManager aContextManager,
			final Connection aConnection,
			final SessionState aSessionState,
			final ESignature aESignature,
			final String aPackageLinkId,
			final ContentPackageMessage aMessage)
	throws IOException,
	PackageContentException, TxGuard {

		final ContentFile source = aMessage.getFile(0);

		try {
			final PackageArchive errorCollector = UploadUtils.openPackage(source.getFile());

			try {
				final Map<String, List<String>> structures =
					ContentChecker.findStructures(errorCollector,
							aContextManager.getSystemSettings().getCorpIps().getValues(),
							aContextManager.getSystemSettings().getQualifyingUserIds().getValues(),
							aContextManager.getAccessControlFactory().forUser(User2.find(aContextManager,
									aConnection,
									aPackageLinkId))
									.hasFunction(MenuFunction.RO_OWASP_OVERRIDE));

				if (structures.isEmpty()) {
					throw new PackageContentException(
							decode(-8071, -8985));
				}

				final String type;
				if (aMessage.getContentType() != null) {
					type = aMessage.getContentType();
				}
				else {
					type = decode(-8072, 24115);
				}

				final Importable importable =
					new PackageImportable(source, type,
							AiccPackageLoader.createSource(
									type,
									aContextManager.getSystemSettings().getCorpIps().getValues(),
									aContextManager.getSystemSettings().getQualifyingUserIds().getValues(),
									aContextManager.getAccessControlFactory().forUser(User2.find(aContextManager,
											aConnection,
											aPackageLinkId))
											.hasFunction(MenuFunction.RO_OWASP_OVERRIDE)));

				importIntoCourse(aContextManager,
						aConnection,
						aSessionState,
						aESignature,
						aPackageLinkId,
						aMessage,
						importable);
			}
			finally {
				if (errorCollector != null) errorCollector.close();
			}
		}
		catch (final IOException e) {
			AppLogger.getLogger().log(LogLevel.INFO,
					decode(-8089, -7119), e);
			throw e;
		}
	}

	private static final boolean isPackageValid(
			final File aFile,
			final List<String> aCorpIPs,
			final List<String> aQualifyingUserIds,
			final boolean aCheckQualifiedUsers) {

		try {
			PackageValidator.validate(
					aFile,
					aCorpIPs,
					aQualifyingUserIds,
					aCheckQualifiedUsers);
		}
		catch (final FileRejectedException e) {
			return false;
		}
		catch (final ManifestException e) {
			return false;
		}
		catch (final PackageFormatException e) {
			return false;
		}
		catch (final ResourceValidationException e) {
			return false;
		}
		catch (final ValidationException e) {
			return false;
		}

		return true;
	}

	private static void copyZipEntries(
			final ZipOutputStream aZipOut,
			final File aFile)
	throws IOException {
		final ZipFile zipFile = new ZipFile(aFile);

		try {
			final byte[] buffer = new byte[512];

			for (final ZipEntry zipEntry : UploadUtils.entries(zipFile)) {
				aZipOut.putNextEntry(new ZipEntry(zipEntry.getName()));

				final InputStream in = zipFile.getInputStream(zipEntry);

				while (0 < in.available()) {
					aZipOut.write(buffer, 0, in.read(buffer));
				}

				in.close();

				aZipOut.closeEntry();
			}
		}
		finally {
			zipFile.close();
		}
	}
	/**
	 * <p>Imports the first file of a content package message into the course
	 * revision named by the message</p>
	 *
	 * @param	aContextManager
	 * 			a ContextManager instance
	 * @param	aConnection
	 * 			a Connection instance
	 * @param	aSessionState
	 * 			a SessionState instance
	 * @param	aESignature
	 * 			an ESignature instance
	 * @param	aPackageLinkId
	 * 			a <code>String</code> value
	 * @param	aMessage
	 * 			a ContentPackageMessage instance
	 * @param	aZippedMessages
	 * 			a <code>boolean</code> value passed on to the package validation
	 * @throws	Exception in the case of fault
	 */
	public static final void importContentPackage(
			final ContextManager aContextManager,
			final Connection aConnection,
			final SessionState aSessionState,
			final ESignature aESignature,
			final String aPackageLinkId,
			final ContentPackageMessage aMessage,
			final boolean aZippedMessages)
	throws Exception {
		final ContentFile source = aMessage.getFile(0);
		try {
			PackageValidator.validate(
					source.getFile(),
					aContextManager.getSystemSettings().getCorpIps().getValues(),
					aContextManager.getSystemSettings().getQualifyingUserIds().getValues(),
					aZippedMessages);

			importIntoCourse(aContextManager,
					aConnection,
					aSessionState,
					aESignature,
					aPackageLinkId,
					aMessage,
					new PackageImportable(source, PackageValidator.PACKAGE_TYPE));
		}
		catch (final PackageFormatException e) {
			if (e.code.equals(decode(-8079, 2413))) {
				importPackageFile(aContextManager,
						aConnection,
						aSessionState,
						aESignature,
						aPackageLinkId,
						aMessage);
			}
			else {
				AppLogger.getLogger().log(LogLevel.INFO, decode(-8080, 14939), e);
				throw e;
			}
		}
	}

	// Strings are kept encoded and decoded on first use
	private final static String[] encodedStrings;
	private final static String[] decodedStrings;

	static {
		final String[] strings = new String[30];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char segmentLength = '\u0004';
		int offset = -1;
		int key = 81;
		boolean lastBlock = false;
		while (true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				final int mask;
				switch (index % 7) {
				case 0: mask = 180; break;
				case 1: mask = 100; break;
				case 2: mask = 118; break;
				case 3: mask = 207; break;
				case 4: mask = 187; break;
				case 5: mask = 137; break;
				default: mask = 128; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			strings[count++] = new String(chars).intern();
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// The second block is read with its own key
			packed = "";
			packedLength = ""
					.length();
			segmentLength = '(';
			offset = -1;
			key = 105;
			lastBlock = true;
		}
		encodedStrings = strings;
		decodedStrings = new String[30];
	}

	private static String decode(final int id, final int key) {
		final int index = (id ^ 0xffffe062) & 0xffff;
		if (decodedStrings[index] == null) {
			final char[] chars = encodedStrings[index].toCharArray();
			final int seed;
			switch (chars[0] & 0xff) {
			case 0: seed = 241; break;
			case 1: seed = 126; break;
			case 2: seed = 215; break;
			case 3: seed = 192; break;
			case 4: seed = 21; break;
			case 5: seed = 141; break;
			case 6: seed = 40; break;
			case 7: seed = 77; break;
			case 8: seed = 86; break;
			case 9: seed = 217; break;
			case 10: seed = 124; break;
			case 11: seed = 233; break;
			case 12: seed = 131; break;
			case 13: seed = 226; break;
			case 14: seed = 52; break;
			case 15: seed = 204; break;
			case 16: seed = 89; break;
			case 17: seed = 94; break;
			case 18: seed = 87; break;
			case 19: seed = 143; break;
			case 20: seed = 224; break;
			case 21: seed = 188; break;
			case 22: seed = 237; break;
			case 23: seed = 60; break;
			case 24: seed = 252; break;
			case 25: seed = 171; break;
			case 26: seed = 242; break;
			case 27: seed = 156; break;
			case 28: seed = 173; break;
			case 29: seed = 253; break;
			case 30: seed = 24; break;
			case 31: seed = 133; break;
			case 32: seed = 99; break;
			case 33: seed = 15; break;
			case 34: seed = 118; break;
			case 35: seed = 159; break;
			case 36: seed = 102; break;
			case 37: seed = 169; break;
			case 38: seed = 112; break;
			case 39: seed = 11; break;
			case 40: seed = 37; break;
			case 41: seed = 3; break;
			case 42: seed = 20; break;
			case 43: seed = 73; break;
			case 44: seed = 27; break;
			case 45: seed = 74; break;
			case 46: seed = 85; break;
			case 47: seed = 127; break;
			case 48: seed = 67; break;
			case 49: seed = 105; break;
			case 50: seed = 101; break;
			case 51: seed = 139; break;
			case 52: seed = 144; break;
			case 53: seed = 248; break;
			case 54: seed = 41; break;
			case 55: seed = 196; break;
			case 56: seed = 135; break;
			case 57: seed = 200; break;
			case 58: seed = 249; break;
			case 59: seed = 164; break;
			case 60: seed = 250; break;
			case 61: seed = 91; break;
			case 62: seed = 35; break;
			case 63: seed = 36; break;
			case 64: seed = 53; break;
			case 65: seed = 198; break;
			case 66: seed = 23; break;
			case 67: seed = 26; break;
			case 68: seed = 2; break;
			case 69: seed = 240; break;
			case 70: seed = 90; break;
			case 71: seed = 69; break;
			case 72: seed = 116; break;
			case 73: seed = 175; break;
			case 74: seed = 18; break;
			case 75: seed = 214; break;
			case 76: seed = 168; break;
			case 77: seed = 57; break;
			case 78: seed = 32; break;
			case 79: seed = 9; break;
			case 80: seed = 64; break;
			case 81: seed = 174; break;
			case 82: seed = 119; break;
			case 83: seed = 104; break;
			case 84: seed = 238; break;
			case 85: seed = 178; break;
			case 86: seed = 84; break;
			case 87: seed = 203; break;
			case 88: seed = 122; break;
			case 89: seed = 148; break;
			case 90: seed = 167; break;
			case 91: seed = 33; break;
			case 92: seed = 132; break;
			case 93: seed = 54; break;
			case 94: seed = 229; break;
			case 95: seed = 201; break;
			case 96: seed = 206; break;
			case 97: seed = 202; break;
			case 98: seed = 7; break;
			case 99: seed = 245; break;
			case 100: seed = 42; break;
			case 101: seed = 232; break;
			case 102: seed = 134; break;
			case 103: seed = 145; break;
			case 104: seed = 162; break;
			case 105: seed = 43; break;
			case 106: seed = 46; break;
			case 107: seed = 96; break;
			case 108: seed = 163; break;
			case 109: seed = 80; break;
			case 110: seed = 213; break;
			case 111: seed = 136; break;
			case 112: seed = 160; break;
			case 113: seed = 4; break;
			case 114: seed = 187; break;
			case 115: seed = 22; break;
			case 116: seed = 114; break;
			case 117: seed = 197; break;
			case 118: seed = 207; break;
			case 119: seed = 234; break;
			case 120: seed = 181; break;
			case 121: seed = 149; break;
			case 122: seed = 83; break;
			case 123: seed = 108; break;
			case 124: seed = 247; break;
			case 125: seed = 218; break;
			case 126: seed = 110; break;
			case 127: seed = 71; break;
			case 128: seed = 0; break;
			case 129: seed = 6; break;
			case 130: seed = 30; break;
			case 131: seed = 113; break;
			case 132: seed = 1; break;
			case 133: seed = 17; break;
			case 134: seed = 180; break;
			case 135: seed = 45; break;
			case 136: seed = 8; break;
			case 137: seed = 235; break;
			case 138: seed = 183; break;
			case 139: seed = 31; break;
			case 140: seed = 150; break;
			case 141: seed = 107; break;
			case 142: seed = 223; break;
			case 143: seed = 12; break;
			case 144: seed = 137; break;
			case 145: seed = 82; break;
			case 146: seed = 165; break;
			case 147: seed = 78; break;
			case 148: seed = 222; break;
			case 149: seed = 13; break;
			case 150: seed = 16; break;
			case 151: seed = 38; break;
			case 152: seed = 129; break;
			case 153: seed = 79; break;
			case 154: seed = 210; break;
			case 155: seed = 151; break;
			case 156: seed = 120; break;
			case 157: seed = 244; break;
			case 158: seed = 65; break;
			case 159: seed = 185; break;
			case 160: seed = 231; break;
			case 161: seed = 195; break;
			case 162: seed = 190; break;
			case 163: seed = 72; break;
			case 164: seed = 59; break;
			case 165: seed = 219; break;
			case 166: seed = 186; break;
			case 167: seed = 221; break;
			case 168: seed = 100; break;
			case 169: seed = 34; break;
			case 170: seed = 47; break;
			case 171: seed = 109; break;
			case 172: seed = 5; break;
			case 173: seed = 191; break;
			case 174: seed = 152; break;
			case 175: seed = 146; break;
			case 176: seed = 28; break;
			case 177: seed = 111; break;
			case 178: seed = 48; break;
			case 179: seed = 147; break;
			case 180: seed = 44; break;
			case 181: seed = 51; break;
			case 182: seed = 155; break;
			case 183: seed = 61; break;
			case 184: seed = 130; break;
			case 185: seed = 103; break;
			case 186: seed = 193; break;
			case 187: seed = 95; break;
			case 188: seed = 92; break;
			case 189: seed = 179; break;
			case 190: seed = 128; break;
			case 191: seed = 29; break;
			case 192: seed = 172; break;
			case 193: seed = 81; break;
			case 194: seed = 39; break;
			case 195: seed = 208; break;
			case 196: seed = 153; break;
			case 197: seed = 123; break;
			case 198: seed = 56; break;
			case 199: seed = 161; break;
			case 200: seed = 121; break;
			case 201: seed = 205; break;
			case 202: seed = 225; break;
			case 203: seed = 25; break;
			case 204: seed = 182; break;
			case 205: seed = 63; break;
			case 206: seed = 189; break;
			case 207: seed = 220; break;
			case 208: seed = 158; break;
			case 209: seed = 176; break;
			case 210: seed = 246; break;
			case 211: seed = 97; break;
			case 212: seed = 140; break;
			case 213: seed = 76; break;
			case 214: seed = 10; break;
			case 215: seed = 199; break;
			case 216: seed = 138; break;
			case 217: seed = 212; break;
			case 218: seed = 93; break;
			case 219: seed = 66; break;
			case 220: seed = 70; break;
			case 221: seed = 68; break;
			case 222: seed = 236; break;
			case 223: seed = 142; break;
			case 224: seed = 157; break;
			case 225: seed = 216; break;
			case 226: seed = 125; break;
			case 227: seed = 227; break;
			case 228: seed = 106; break;
			case 229: seed = 230; break;
			case 230: seed = 14; break;
			case 231: seed = 184; break;
			case 232: seed = 251; break;
			case 233: seed = 98; break;
			case 234: seed = 211; break;
			case 235: seed = 254; break;
			case 236: seed = 154; break;
			case 237: seed = 49; break;
			case 238: seed = 243; break;
			case 239: seed = 228; break;
			case 240: seed = 117; break;
			case 241: seed = 170; break;
			case 242: seed = 239; break;
			case 243: seed = 88; break;
			case 244: seed = 209; break;
			case 245: seed = 50; break;
			case 246: seed = 58; break;
			case 247: seed = 19; break;
			case 248: seed = 55; break;
			case 249: seed = 75; break;
			case 250: seed = 166; break;
			case 251: seed = 62; break;
			case 252: seed = 194; break;
			case 253: seed = 177; break;
			case 254: seed = 255; break;
			default: seed = 115; break;
			}
			int evenKey = (key & 0xff) - seed;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((key & 0xffff) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int position = 0; position < chars.length; position++) {
				if (position % 2 == 0) {
					chars[position] = (char) (chars[position] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
				} else {
					chars[position] = (char) (chars[position] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
				}
			}
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}

}
