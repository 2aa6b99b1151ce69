package lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.json;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import lu.ixtevo.pssu.common.client.middleware.provider.Phone;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.Unit;
import lu.ixtevo.pssu.common.dto.ListOfElement;
import lu.ixtevo.pssu.ds.model.PSSUUser;
import lu.ixtevo.pssu.ds.model.PSSUVehicle;
import lu.ixtevo.tools.gson.GSONBuilderWrapper;

public class DirectoryConverterUtilJsonTest {

    @Test
    public void usersAndVehiclesOfTheDirectoryBecomeUnitsWithTheirModificationTime() {
        Gson gson = GSONBuilderWrapper.getConfiguredGSONParser();
        ListOfElement<PSSUUser> users = gson.fromJson("{'elements':[{'uid':'alice','firstname':'Alice','lastname':'Martin',"
                + "'primaryMail':'alice@example.org','modifyTimestamp':'20240601T10:00:00.000+0000',"
                + "'phones':[{'type':'CELL','value':'+352 621'},{'type':'SATELLITE','value':'881'}]}]}",
                new TypeToken<ListOfElement<PSSUUser>>() {}.getType());
        ListOfElement<PSSUVehicle> vehicles = gson.fromJson("{'elements':[{'uid':'truck-1','displayName':'Pump truck 1',"
                + "'type':'truck','modifyTimestamp':'20240602T10:00:00.000+0000'}]}", new TypeToken<ListOfElement<PSSUVehicle>>() {}.getType());

        Set<Unit> units = DirectoryConverterUtilJson.convertPssuUsersToUnitSet(users);
        units.addAll(DirectoryConverterUtilJson.convertPssuVehiclesToUnitSet(vehicles));

        List<String> found = new ArrayList<>();
        for (Unit unit : units) {
            StringBuilder phones = new StringBuilder();
            for (Phone phone : unit.getPhones()) {
                phones.append(" ").append(phone.getPhoneType()).append(" ").append(phone.getNumberOrIdentifier());
            }
            found.add(unit.getIdPrefixed() + " " + unit.getType() + " " + unit.getName() + " " + unit.getEmail() + " "
                    + gson.toJson(unit.getModTime()) + phones);
        }
        Collections.sort(found);
        assertEquals("[user_alice USER Martin Alice alice@example.org \"20240601T10:00:00.000+0000\" CELL +352 621, "
                + "vehicle_truck-1 TRUCK Pump truck 1 null \"20240602T10:00:00.000+0000\"]", found.toString());
    }
}
