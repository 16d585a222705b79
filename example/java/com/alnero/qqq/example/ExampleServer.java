/*
 * Builds a demonstration instance, fills its in-memory tables and starts the HTTP middleware on
 * it. main runs defineInstance, then loadData, then the server, so the records exist before any
 * request can arrive. defineInstance wires a stub token sign-in for two users, the person and pet
 * tables joined by person.id = pet.ownerId, a folder delivery destination whose folder
 * deliveryFolder creates on disk, the PersonEmailStep process and a person-count widget. loadData
 * needs a QContext around its inserts, so it opens one and clears it when done.
 */
package com.alnero.qqq.example;

import com.alnero.qqq.backend.core.actions.tables.CountAction;
import com.alnero.qqq.backend.core.actions.tables.InsertAction;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.delivery.FolderDeliveryDestination;
import com.alnero.qqq.backend.core.delivery.QDeliveryDestinationMetaData;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.model.actions.tables.count.CountInput;
import com.alnero.qqq.backend.core.model.actions.tables.insert.InsertInput;
import com.alnero.qqq.backend.core.model.dashboard.widgets.StatisticsData;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.metadata.authentication.QAuthenticationMetaData;
import com.alnero.qqq.backend.core.model.metadata.branding.QBrandingMetaData;
import com.alnero.qqq.backend.core.model.metadata.dashboard.QWidgetMetaData;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldMetaData;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldType;
import com.alnero.qqq.backend.core.model.metadata.processes.QProcessMetaData;
import com.alnero.qqq.backend.core.model.metadata.joins.QJoinMetaData;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;
import com.alnero.qqq.middleware.javalin.MiddlewareServer;
import com.alnero.qqq.stubs.StubAuthenticationModule;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*******************************************************************************
 ** the host application's part, in short: a small instance (a person table
 ** with a few records, branding, sign-in with two users) and the server.
 *******************************************************************************/
public class ExampleServer
{
   /**
    * Token strings registered for each user in defineInstance; a request presenting one of them is
    * signed in as that user, with that user's permission set.
    */
   public static final String ALICE_TOKEN = "alice-token";
   public static final String BOB_TOKEN   = "bob-token";



   /**
    * The order matters: the instance must exist before data can be inserted into its store, and
    * the data is loaded before the server starts taking requests.
    */
   public static void main(String[] args) throws QException
   {
      QInstance instance = defineInstance();
      loadData(instance);
      // Integer.getInteger reads the "port" system property and falls back to 8000, so starting
      // with -Dport=9000 listens on 9000.
      new MiddlewareServer(instance).start(Integer.getInteger("port", 8000));
   }



   /*******************************************************************************
    ** the example's meta-data. Alice may do everything; Bob may read persons
    ** and his own jobs.
    *******************************************************************************/
   public static QInstance defineInstance()
   {
      // Permission names follow the <table>.read pattern that PermissionsHelper builds. Bob can
      // read person, but a user read of pet is denied because he lacks pet.read. Only Alice holds
      // delivery.reports, which the reportsFolder destination requires.
      StubAuthenticationModule authentication = new StubAuthenticationModule()
         .withUser(ALICE_TOKEN, "1", "Alice Admin", Set.of("person.read", "pet.read", "jobs_job.read", "jobs_admin", "output_delivery.admin", "delivery.reports"))
         .withUser(BOB_TOKEN, "2", "Bob Basic", Set.of("person.read", "jobs_job.read"));

      // Help text is set on the person table, two of its fields and the process, but not on pet or
      // the widget; HelpCoverageAction reports those as entries without help. The widget renderer
      // runs a CountAction on person each time it renders, so the statistic follows inserts made
      // after startup.
      return (new QInstance()
         .withAuthentication(new QAuthenticationMetaData().withName("stub").withType("TOKEN").withModule(authentication)
            .withValues(Map.of("loginUrl", "https://login.example.com/authorize")))
         .withBranding(new QBrandingMetaData().withCompanyName("Example Co").withLogo("https://cdn.example.com/logo.png"))
         .withTable(new QTableMetaData().withName("person").withLabel("Person").withRecordLabelFields("firstName", "lastName")
            .withHelpContent("People known to the company: customers and their contact details.")
            .withField(new QFieldMetaData("id", QFieldType.INTEGER).withLabel("Id"))
            .withField(new QFieldMetaData("firstName", QFieldType.STRING).withLabel("First Name").withIsRequired(true).withHelpContent("The given name used to address the person."))
            .withField(new QFieldMetaData("lastName", QFieldType.STRING).withLabel("Last Name").withIsRequired(true))
            .withField(new QFieldMetaData("email", QFieldType.STRING).withLabel("Email").withHelpContent("Contact address where the person receives reports and notices."))
            .withField(new QFieldMetaData("birthDate", QFieldType.DATE).withLabel("Birth Date")))
         .withTable(new QTableMetaData().withName("pet").withLabel("Pet").withRecordLabelFields("name")
            .withField(new QFieldMetaData("id", QFieldType.INTEGER).withLabel("Id"))
            .withField(new QFieldMetaData("name", QFieldType.STRING).withLabel("Name").withIsRequired(true))
            .withField(new QFieldMetaData("ownerId", QFieldType.INTEGER).withLabel("Owner")))
         .withDeliveryDestination(new QDeliveryDestinationMetaData().withName("reportsFolder").withLabel("Reports folder").withType(FolderDeliveryDestination.TYPE)
            .withPermission("delivery.reports").withSetting("folder", deliveryFolder()))
         .withProcess(new QProcessMetaData().withName("personEmails").withLabel("Refresh person emails").withStep(new PersonEmailStep())
            .withHelpContent("Sets each person's email to first.last@domain (value 'domain', default example.com); persons without a name are reported as failed rows."))
         .withJoin(new QJoinMetaData().withName("personPet").withLeftTable("person").withRightTable("pet").withJoinOns(new QJoinMetaData.JoinOn("id", "ownerId")))
         .withWidget(new QWidgetMetaData().withName("personCount").withLabel("Persons")
            .withRenderer(input -> new StatisticsData().withCount(new CountAction().execute(new CountInput("person")).getCount())
               .withFooterHTML("See <a href=\"/person\">all persons</a><br>in the person table"))));
   }



   /*******************************************************************************
    ** a new temporary folder with reports/monthly, reports/weekly and archive.
    *******************************************************************************/
   public static String deliveryFolder()
   {
      // Each call makes a new temporary folder, so every defineInstance call gets its own empty
      // tree. createDirectories also creates the shared "reports" parent, and it does not fail if
      // a folder already exists.
      try
      {
         Path folder = Files.createTempDirectory("qqq-delivery");
         Files.createDirectories(folder.resolve("reports/monthly"));
         Files.createDirectories(folder.resolve("reports/weekly"));
         Files.createDirectories(folder.resolve("archive"));
         return (folder.toString());
      }
      catch(IOException e)
      {
         // The IOException is wrapped in an unchecked one because deliveryFolder is called inside
         // the builder chain of defineInstance, which declares no checked exceptions.
         throw (new UncheckedIOException(e));
      }
   }



   /*******************************************************************************
    ** a few person records and their pets.
    *******************************************************************************/
   public static void loadData(QInstance instance) throws QException
   {
      // The context has an instance but no session, so the realtime messages that InsertAction
      // publishes for these records carry no changedBy.
      QContext.init(instance, null);
      // Three persons, each with every field set, so the process finds no row without a name in
      // this data.
      new InsertAction().execute(new InsertInput("person").withRecords(List.of(
         new QRecord().withValue("firstName", "Ada").withValue("lastName", "Lovelace").withValue("email", "ada@example.com").withValue("birthDate", "1980-05-31"),
         new QRecord().withValue("firstName", "Alan").withValue("lastName", "Turing").withValue("email", "alan@example.com").withValue("birthDate", "1990-01-15"),
         new QRecord().withValue("firstName", "Grace").withValue("lastName", "Hopper").withValue("email", "grace@example.com").withValue("birthDate", "1976-11-02"))));
      // Pets point at persons through ownerId, which is the right side of the personPet join on
      // person.id.
      new InsertAction().execute(new InsertInput("pet").withRecords(List.of(
         new QRecord().withValue("name", "Rex").withValue("ownerId", 1),
         new QRecord().withValue("name", "Tom").withValue("ownerId", 1),
         new QRecord().withValue("name", "Fido").withValue("ownerId", 3))));
      // Clearing drops the loading context from this thread once the inserts are done.
      QContext.clear();
   }

}
