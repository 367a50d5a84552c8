/*
 * A searchable province and city pair whose title is the city name; two pairs are equal only when
 * all four names are non-blank and match exactly.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.utlis.StringUtils;

import org.json.JSONObject;

public class SearchCityBo extends SearchBaseBo {
	private static final long serialVersionUID = 1L;
	
	public SearchCityBo() {
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String province;
	public String city;
	
	public SearchCityBo(String province, String city) {
		this.province = province;
		this.city = city;
	}
	
	@Override
	public String getTitleStr() {
		return city;
	}

	@Override
	public void parse(JSONObject json) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
	
	public static boolean checkNull(SearchCityBo cityBo){
		if(cityBo == null){
			return true;
		}
		// Any result other than -1 from StringUtils.isBlank counts as missing here, so a pair with
		// a blank province or city is treated like a null one.
		if(StringUtils.isBlank(cityBo.province, cityBo.city) != -1){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o!=null && (o instanceof SearchCityBo)){
			SearchCityBo bo = (SearchCityBo) o;
			if(StringUtils.isBlank(bo.province, bo.city, province, city) != -1){
				return false;
			}
			if(bo.province.equals(province) && bo.city.equals(city)){
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		// Unlike equals, this reads province and city without checks, so both must be non-null
		// before an instance is used as a hash key.
		return province.hashCode()+city.hashCode();
	}
}
