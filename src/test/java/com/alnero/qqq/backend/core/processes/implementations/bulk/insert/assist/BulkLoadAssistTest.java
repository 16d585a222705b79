package com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.exceptions.QPermissionDeniedException;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.session.QSession;
import com.alnero.qqq.example.ExampleServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/*******************************************************************************
 ** mapping by name/label ignoring case and spacing; type, required, unknown
 ** field and edit-key errors; unknown upload, table and missing permission.
 *******************************************************************************/
class BulkLoadAssistTest
{
   @TempDir
   Path folder;



   @AfterEach
   void clear()
   {
      QContext.clear();
   }



   @Test
   void testMappingAndRules() throws Exception
   {
      QInstance instance = ExampleServer.defineInstance().withUploadFolder(folder.toString());
      ExampleServer.loadData(instance);
      QContext.init(instance, new QSession().withPermissions(Set.of("person.read")));
      BulkLoadAssist assist = new BulkLoadAssist();
      String ref = assist.upload("person", "ID,first_name,LAST NAME,Birth Date,shoe\r\n1,Ada,\"Byron, A\",1815-12-10,9\n9,,Smith,not-a-date,\n");

      BulkLoadMappingProfile insert = assist.suggestMapping("person", ref, false);
      assertEquals(Map.of("first_name", "firstName", "LAST NAME", "lastName", "Birth Date", "birthDate"), insert.getFieldByColumn());
      assertEquals(List.of("ID", "shoe"), insert.getUnmatchedColumns());
      BulkLoadValidationResult result = assist.validate("person", ref, insert, BulkLoadAssist.Mode.SAMPLE, null);
      assertEquals(List.of(1, 1), List.of(result.getValidCount(), result.getInvalidCount()));
      assertEquals(List.of("2 first_name", "2 Birth Date"), result.getErrors().stream().map(e -> e.getRow() + " " + e.getColumn()).toList());

      BulkLoadMappingProfile edit = assist.suggestMapping("person", ref, true).withFieldByColumn("shoe", "shoeSize");
      assertEquals("id", edit.getFieldByColumn().get("ID"));
      result = assist.validate("person", ref, edit, BulkLoadAssist.Mode.FULL, "edit");
      assertEquals(List.of("1 shoe", "2 first_name", "2 Birth Date", "2 shoe", "2 ID"), result.getErrors().stream().map(e -> e.getRow() + " " + e.getColumn()).toList());
      assertEquals("No person record with key 9", result.getErrors().get(4).getMessage());

      assertThrows(QNotFoundException.class, () -> assist.profile("person", "../" + ref, null, null));
      assertThrows(QNotFoundException.class, () -> assist.profile("nobody", ref, null, null));
      QContext.init(instance, new QSession().withPermissions(Set.of()));
      assertThrows(QPermissionDeniedException.class, () -> assist.profile("person", ref, null, null));
   }

}
