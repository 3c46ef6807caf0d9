// Stand-in for the app's remote backend (a server that can't be had): operators/services by type, circles,
// recharge types, and the country / state / city lists of the registration form.
package backend

import com.dramevex.communication.data.model.CircleData
import com.dramevex.communication.data.model.CountryData
import com.dramevex.communication.data.model.RechargeTypeData
import com.dramevex.communication.data.model.ServiceData

object CatalogEndpoints : Endpoints {
    override fun register(r: Routes) {
        r.get("Service") { ok(State.services.map { s -> serviceData(s) }) }
        r.get("ServiceByType") { ok(State.services.filter { s -> s.typeId == it.pathInt() }.map { s -> serviceData(s) }) }
        r.get("Circle") { ok(State.circles.map { c -> CircleData().apply { id = c.id.toString(); StateName = c.name } }) }
        r.get("RechargeType") {
            ok(State.rechargeTypes.map { t -> RechargeTypeData(id = t.id.toString(), rechargeTypeId = t.id.toString(), rechargeTypeName = t.name) })
        }
        r.get("Country") { ok(State.countries.map { c -> countryData(c) }) }
        r.get("State") { ok(State.states.filter { s -> s.parentId == it.pathInt() }.map { s -> countryData(s) }) }
        r.get("City") { ok(State.cities.filter { c -> c.parentId == it.pathInt() }.map { c -> countryData(c) }) }
    }

    fun serviceData(s: State.Service) = ServiceData().apply { Id = s.id.toString(); ServiceName = s.name; serviceAlias = s.alias }

    private fun countryData(p: State.Place) = CountryData(ID = p.id, Name = p.name)
}
