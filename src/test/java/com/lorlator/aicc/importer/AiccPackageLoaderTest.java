/*
 * Builds an AICC package zip in a temporary folder, with course, unit and description files plus
 * an extra text file, then imports it three ways: with no patterns, with a *.AU pattern that must
 * fail, and as a content source read from the archive, checking the course's title and code and
 * its first unit.
 */
package com.lorlator.aicc.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorlator.aicc.parser.course.structure.AiccContentException;
import com.lorlator.appl.course.model.CourseElement;
import com.lorlator.content.importing.ImportedContent;
import com.lorlator.util.archive.Archive;
import com.lorlator.util.files.ArchiveOpener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AiccPackageLoaderTest {

  @TempDir
  Path dir;

  @Test
  void packageFilesLoadIntoTheCourseAndAMissingUnitFileIsRejected() throws Exception {
    File zip = dir.resolve("course.zip").toFile();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      String[][] files = {{"c/course.crs", "[Course]\ncourse_id=C1\ncourse_title=Safety\n"},
          {"c/course.au", "system_id,file_name\nA1,lesson/index.html\n"},
          {"c/course.des", "system_id,title,description\nA1,Lesson one,Basics\n"}, {"c/readme.txt", "x"}};
      for (String[] file : files) {
        out.putNextEntry(new ZipEntry(file[0]));
        out.write(file[1].getBytes(StandardCharsets.UTF_8));
      }
    }

    AiccPackageLoader.importFile(zip, StandardCharsets.UTF_8, List.of(), List.of(), false);
    // With *.AU in the second pattern list, the import is expected to throw AiccContentException.
    assertThrows(AiccContentException.class,
        () -> AiccPackageLoader.importFile(zip, StandardCharsets.UTF_8, List.of(), List.of("*.AU"), false));
    try (Archive archive = ArchiveOpener.open(zip)) {
      ImportedContent content = AiccPackageLoader.createSource("UTF-8", List.of("c/*"), List.of(), false)
          .importContent(new CourseElement(), null, archive, "http://host/pkg");
      // The course_title and course_id of the .crs file come back as title and code.
      assertEquals("Safety C1", content.getTitle() + " " + content.getCode());
      ImportedContent.Unit unit = content.getUnits().get(0);
      assertEquals("A1 Lesson one http://host/pkg/lesson/index.html",
          unit.getId() + " " + unit.getTitle() + " " + unit.getLaunchUrl());
    }
  }
}
