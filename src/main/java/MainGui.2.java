import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * A MIDlet that builds its own forms and handles their commands as the CommandListener. The public
 * item fields below point at the items of the most recently built form only. A branch that does
 * not build a field leaves it pointing at an item from an earlier form.
 */
public class MainGui extends MIDlet implements CommandListener {
    private Display display;
    private Command okCommand;
    private Command backCommand;
    private Command helpCommand;

    private List tertiaryList;
    private String currentScreen = "";

    /**
     * When this is 0, each input field shows its text from inputValues. Any other value makes the
     * fields show the values returned by bayesian instead.
     */
    private int currentIndex;

    private int genderIndex;
    private int ivSaltFormIndex;
    private int smokingIndex;
    private int chfIndex;
    private int irSaltFormIndex;
    private int phenytoinIndex;
    private int phenobarbitalIndex;
    private int valproateIndex;

    //For bayesian
    private String drugName = "";
    private String bayesDrugName = "";
    private String[] inputValues;
    
    /**
     * This must be non-null before a form is built with a non-zero currentIndex, because every
     * field then reads its text from it.
     */
    public DesignOptimizer bayesian;
    
	public String[] genderOptions;
	public String[] aminophyllineFormOptions;
	public String[] smokingOptions;
	public String[] chfOptions;
	public String[] irSaltOptions;
	public String[] phenytoinOptions;
	public String[] phenobarbitalOptions;
	public String[] valproateOptions;

   //ChoiceGroup
	public ChoiceGroup genderChoice;
	public ChoiceGroup phenytoinChoice;
	public ChoiceGroup phenobarbitalChoice;
	public ChoiceGroup valproateChoice;
	public ChoiceGroup administrationGroup;
	public ChoiceGroup smokingChoice;
	public ChoiceGroup chfChoice;
	public ChoiceGroup irSaltFormChoice;
	//TextField
	public TextField ageField;
	public TextField bodyWeightField;
	public TextField dosingIntervalField;
	public TextField doseField;
	public TextField tauField;
	public TextField concField;
	public TextField heightField;
	public TextField sampleTimeField;
	public TextField loadingDoseField;
	public TextField tinField;


	/**
	 * Builds a new input form for drugName and makes it current. Each drug appends its own fields
	 * in its own order and reads its own slots of inputValues, so a slot means a different
	 * quantity per drug. For example, slot 0 is age for Digoxin, body weight for Phenytoin and INR
	 * for Warfarin. inputValues must hold at least as many entries as the branch reads: 6 for
	 * Digoxin, 9 for Aminoglycoside and 8 for the Theophylline IV case. Fewer entries throw
	 * ArrayIndexOutOfBoundsException. If drugName matches no branch, the form holds only the
	 * commands.
	 */
	public void inputBayesian(){
		log("inputBayesian:"+drugName);

        Form f = new Form("Input data");
    	
    	// The option arrays are overwritten on every call, so they must already be allocated with
    	// two entries each and four for irSaltOptions. They are filled before any ChoiceGroup
    	// below is built because a group takes its labels when it is constructed. Relabeling
    	// afterwards would not change a group already on screen.
    	aminophyllineFormOptions[0] = "Aminophylline anhydrous";
        aminophyllineFormOptions[1] = "Aminophylline dihydrous";
        smokingOptions[0] = "No";
        smokingOptions[1] = "Yes";
        chfOptions[0] = "No";
        chfOptions[1] = "Yes";
        irSaltOptions[0] = "Theophylline";
        irSaltOptions[1] = "Aminophylline anhydrous";
        irSaltOptions[2] = "Aminophylline dihydrous";
        irSaltOptions[3] = "Oxtriphylline";
        
        phenytoinOptions[0] = "No";
        phenytoinOptions[1] = "Yes";
        phenobarbitalOptions[0] = "No";
        phenobarbitalOptions[1] = "Yes";
        valproateOptions[0] = "No";
        valproateOptions[1] = "Yes";
        
        // Cyclosporin-A reuses these options for the diltiazem question
        if(drugName.equals("Cyclosporin-A")){
            genderOptions[0] = "No";
	  		genderOptions[1] = "Yes";
        }else{
            genderOptions[0] = "Female";
            genderOptions[1] = "Male";
            
        }
	   if(drugName.equals("Digoxin")){
		// Digoxin reads slots 0 to 5: age, weight, SCr, dose, tau and Css. SCr is held in
		// dosingIntervalField here and in every other branch that asks for it.
		f.append(new StringItem("Digoxin Estimation:",""));    
	  	
	  	//Gender
	  	genderChoice = new ChoiceGroup("Gender:", ChoiceGroup.EXCLUSIVE, genderOptions, null);
       	// A new EXCLUSIVE ChoiceGroup with elements starts with its first element selected. So
       	// genderIndex is 0 at this point and the next call only re-selects it. The user's later
       	// pick has to be read from genderChoice, not from genderIndex.
       	genderIndex = genderChoice.getSelectedIndex();
        genderChoice.setSelectedIndex(genderIndex, true);
        f.append(genderChoice);
        
        //Age
        ageField = new TextField("Age(yr):", null, 6, TextField.DECIMAL);
		
	        f.append(ageField);
	        // The field is filled from inputValues first and then overwritten when currentIndex is
	        // non-zero, so the slot is read either way. TextField.setString throws
	        // IllegalArgumentException for text longer than the maximum size of 6 or not valid
	        // under DECIMAL. Every stored value and getter result must fit those limits: "72.5"
	        // fits, but "1234.56" is 7 characters and does not.
	        ageField.setString(inputValues[0]);
	        if(currentIndex!=0){
				ageField.setString(bayesian.getWeight(1));		
			}

		
          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
		
	        f.append(bodyWeightField);
	        bodyWeightField.setString(inputValues[1]);
	        if(currentIndex!=0){
				bodyWeightField.setString(bayesian.getAge(1));		
			}	       
       //SCr
        dosingIntervalField = new TextField("Scr(mg/dl):", null, 6, TextField.DECIMAL);
		
	        f.append(dosingIntervalField);
	        dosingIntervalField.setString(inputValues[2]);
	        if(currentIndex!=0){
				dosingIntervalField.setString(bayesian.getDilution(1));
	         }
        //Dose
        doseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
			       
	        f.append(doseField);
	        doseField.setString(inputValues[3]);
	        if(currentIndex!=0){
				doseField.setString(bayesian.getStartCompartment1(4));
			}
            //tau
        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
		
	       
	        f.append(tauField);
	        tauField.setString(inputValues[4]);
	        if(currentIndex!=0){
				tauField.setString(bayesian.getRateConstant(1));
			}
       
	   concField = new TextField("Css(ng/mL):", null, 6, TextField.DECIMAL);
			
		       
		        f.append(concField);
		        concField.setString(inputValues[5]);
		        if(currentIndex!=0){
					concField.setString(bayesian.getStartCompartment2(1));
				}

		}
		
		else if(drugName.equals("Phenytoin")){
		// Phenytoin reads slots 0 to 3: weight, dose, tau and Css. No gender, age or SCr item is
		// built for this form.
		f.append(new StringItem("Phenytoin Estimation:",""));    

		        bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
					
				       
				        f.append(bodyWeightField);
				        bodyWeightField.setString(inputValues[0]);
				        if(currentIndex!=0){
							bodyWeightField.setString(bayesian.getAge(1));		
						}	       
				        //Dose
				        doseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
						      
					        f.append(doseField);
					        doseField.setString(inputValues[1]);
					        if(currentIndex!=0){
								doseField.setString(bayesian.getStartCompartment1(1));
							}
				            //tau
				        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
						
				       
					        f.append(tauField);
					        tauField.setString(inputValues[2]);
					        if(currentIndex!=0){
								tauField.setString(bayesian.getRateConstant(1));
							}
				       
					   concField = new TextField("Css(mg/L):", null, 6, TextField.DECIMAL);
							
						       
						        f.append(concField);
						        concField.setString(inputValues[3]);
						        if(currentIndex!=0){
									concField.setString(bayesian.getStartCompartment2(1));
								}
		}
		else if(drugName.equals("Warfarin")){
			// Warfarin asks for INR first, from slot 0, and holds it in concField. Dose comes from
			// slot 1 and tau from slot 2, with tau in days rather than hours.
			f.append(new StringItem("Warfarin Estimation:",""));    
			
					 		   concField = new TextField("INR:", null, 6, TextField.DECIMAL);
									
								       
								        f.append(concField);
								        concField.setString(inputValues[0]);
								        if(currentIndex!=0){
											concField.setString(bayesian.getStartCompartment2(1));
										}

					        //Dose
					        doseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
							        
						        f.append(doseField);
						        doseField.setString(inputValues[1]);
						        if(currentIndex!=0){
									doseField.setString(bayesian.getStartCompartment1(1));
								}
					            //tau
					        tauField = new TextField("Tau(day):", null, 6, TextField.DECIMAL);
							
					       
						        f.append(tauField);
						        tauField.setString(inputValues[2]);
						        if(currentIndex!=0){
									tauField.setString(bayesian.getRateConstant(1));
								}
					}
			else if(drugName.equals("Carbamazepine")){
				// Carbamazepine reads slots 0 to 5: age, weight, dose, tau, Ts and Cs. It then
				// adds three co-medication questions.
				f.append(new StringItem("Carbamazepine Estimation:",""));    
				
				        //Age
				        ageField = new TextField("Age(yr):", null, 6, TextField.DECIMAL);
					        f.append(ageField);
					        ageField.setString(inputValues[0]);
					        if(currentIndex!=0){
								ageField.setString(bayesian.getWeight(1));		
							}
						
				          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
							
						       
						        f.append(bodyWeightField);
						        bodyWeightField.setString(inputValues[1]);
						        if(currentIndex!=0){
									bodyWeightField.setString(bayesian.getAge(1));		
								}	       
						               
				        //Dose
				        doseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
						        
					        f.append(doseField);
					        doseField.setString(inputValues[2]);
					        if(currentIndex!=0){
								doseField.setString(bayesian.getStartCompartment1(1));
							}
				            //tau
				        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
						       
					        f.append(tauField);
					        tauField.setString(inputValues[3]);
					        if(currentIndex!=0){
								tauField.setString(bayesian.getRateConstant(1));
							}
					        sampleTimeField = new TextField("Ts(hr):", null, 6, TextField.DECIMAL);
							        f.append(sampleTimeField);
							        sampleTimeField.setString(inputValues[4]);
							        if(currentIndex!=0){
										sampleTimeField.setString(bayesian.getSecondaryRate(1));
									}
				       
							   concField = new TextField("Cs(mg/L):", null, 6, TextField.DECIMAL);
									
								       
								        f.append(concField);
								        concField.setString(inputValues[5]);
								        if(currentIndex!=0){
											concField.setString(bayesian.getStartCompartment2(1));
										}
								        phenytoinChoice = new ChoiceGroup("also use Phenytoin?", ChoiceGroup.EXCLUSIVE, phenytoinOptions, null);
								        // As with gender, each of these indices is 0 when read
								        // here, meaning No. The answers must be taken from the
								        // groups themselves.
								        phenytoinIndex = phenytoinChoice.getSelectedIndex();
								        phenytoinChoice.setSelectedIndex(phenytoinIndex, true);
								        f.append(phenytoinChoice);

								        phenobarbitalChoice = new ChoiceGroup("also use Phenobarbital?", ChoiceGroup.EXCLUSIVE, phenobarbitalOptions, null);
								        phenobarbitalIndex = phenobarbitalChoice.getSelectedIndex();
								        phenobarbitalChoice.setSelectedIndex(phenobarbitalIndex, true);
								        f.append(phenobarbitalChoice);

								        valproateChoice = new ChoiceGroup("also use Valproate?", ChoiceGroup.EXCLUSIVE, valproateOptions, null);
								        valproateIndex = valproateChoice.getSelectedIndex();
								        valproateChoice.setSelectedIndex(valproateIndex, true);
								        f.append(valproateChoice);

							}
			else if(drugName.equals("Lithium")){
				// Lithium reads slots 0 to 5: age, weight, SCr, dose, tau and Css.
				f.append(new StringItem("Lithium Estimation:",""));    
				
				        //Age
				        ageField = new TextField("Age(yr):", null, 6, TextField.DECIMAL);
					        f.append(ageField);
					        ageField.setString(inputValues[0]);
					        if(currentIndex!=0){
								ageField.setString(bayesian.getWeight(1));		
							}
						
				          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
							
						       
						        f.append(bodyWeightField);
						        bodyWeightField.setString(inputValues[1]);
						        if(currentIndex!=0){
									bodyWeightField.setString(bayesian.getAge(1));		
								}	       
						
						    //SCr
						     dosingIntervalField = new TextField("Scr(mg/dL):", null, 6, TextField.DECIMAL);
									
						        f.append(dosingIntervalField);
						        dosingIntervalField.setString(inputValues[2]);
						        if(currentIndex!=0){
									dosingIntervalField.setString(bayesian.getDilution(1));
						         }
						        
						        //Dose
				        doseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
						      
					        f.append(doseField);
					        doseField.setString(inputValues[3]);
					        if(currentIndex!=0){
								doseField.setString(bayesian.getStartCompartment1(1));
							}
				            //tau
				        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
						       
					        f.append(tauField);
					        tauField.setString(inputValues[4]);
					        if(currentIndex!=0){
								tauField.setString(bayesian.getRateConstant(1));
							}
				       
							   concField = new TextField("Css(mEq/L):", null, 6, TextField.DECIMAL);
									
								       
								        f.append(concField);
								        concField.setString(inputValues[5]);
								        if(currentIndex!=0){
											concField.setString(bayesian.getStartCompartment2(1));
										}

							}
			else if(drugName.equals("Aminoglycoside")){
					log("Aminolycoside");
					
				// Only this heading uses bayesDrugName, so the title shows that name rather than
				// drugName.
				f.append(new StringItem(bayesDrugName+" Estimation:",""));    
							
					//Gender
					genderChoice = new ChoiceGroup("Gender?", ChoiceGroup.EXCLUSIVE, genderOptions, null);
				    // Unlike the other gender groups, this one is not re-selected after reading
				    // the index. The default first entry is still the one selected.
				    genderIndex = genderChoice.getSelectedIndex();
				    f.append(genderChoice);
				    
				        //Age
				        ageField = new TextField("Age(yr):", null, 6, TextField.DECIMAL);
					        // Aminoglycoside reads slots 0 to 8: age, weight, height, SCr, dose,
					        // tau and Tin from slots 0 to 6. Ts comes from slot 8 and Cs from slot
					        // 7.
					        f.append(ageField);
					        ageField.setString(inputValues[0]);
					        if(currentIndex!=0){
								ageField.setString(bayesian.getWeight(1));		
							}
						
				          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
							
						       
						        f.append(bodyWeightField);
						        bodyWeightField.setString(inputValues[1]);
						        if(currentIndex!=0){
									bodyWeightField.setString(bayesian.getAge(1));		
								}	       
				        //HT
				          heightField = new TextField("Ht(cm):", null, 6, TextField.DECIMAL);
							        f.append(heightField);
							        heightField.setString(inputValues[2]);
							        if(currentIndex!=0){
										heightField.setString(bayesian.getHeight(1));		
									}
				       //SCr
				        dosingIntervalField = new TextField("Scr(mg/dl):", null, 6, TextField.DECIMAL);
							
						       
						        f.append(dosingIntervalField);
						        dosingIntervalField.setString(inputValues[3]);
						        if(currentIndex!=0){
									dosingIntervalField.setString(bayesian.getDilution(1));
						         }
						        
						        //Dose
				        doseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
						        
					        f.append(doseField);
					        doseField.setString(inputValues[4]);
					        if(currentIndex!=0){
								doseField.setString(bayesian.getStartCompartment1(1));
							}
				            //tau
				        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
						     	       
					        f.append(tauField);
					        tauField.setString(inputValues[5]);
					        if(currentIndex!=0){
								tauField.setString(bayesian.getRateConstant(1));
							}
							//Tin
				          tinField = new TextField("Tin(hr):", null, 6, TextField.DECIMAL);
							    	       
							        f.append(tinField);
							        tinField.setString(inputValues[6]);
							        if(currentIndex!=0){
										tinField.setString(bayesian.getVolume(1));
									}
				      //Ts
				        sampleTimeField = new TextField("Ts(hr):", null, 6, TextField.DECIMAL);
				       
					        f.append(sampleTimeField);
					        sampleTimeField.setString(inputValues[8]);
					        if(currentIndex!=0){
								sampleTimeField.setString(bayesian.getSecondaryRate(1));
							}
					       
					    //Cs
						   concField = new TextField("Cs(mg/L):", null, 6, TextField.DECIMAL);
								        f.append(concField);
								        concField.setString(inputValues[7]);
								        if(currentIndex!=0){
											concField.setString(bayesian.getStartCompartment2(1));
										}

							}
			else if(drugName.equals("Cyclosporin-A")){
					// Cyclosporin-A reads slots 0 to 4: weight, dose, tau, PTD and Ct. No age is
					// asked for.
					f.append(new StringItem("Cyclosporin-A Estimation:",""));    
						
				          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
							
						       
						        f.append(bodyWeightField);
						        bodyWeightField.setString(inputValues[0]);
						        if(currentIndex!=0){
									bodyWeightField.setString(bayesian.getAge(1));		
								}	       
						        
						        //Dose
				        doseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
								        
					        f.append(doseField);
					        doseField.setString(inputValues[1]);
					        if(currentIndex!=0){
								doseField.setString(bayesian.getStartCompartment1(1));
							}
				            //tau
				        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
							     	       
					        f.append(tauField);
					        tauField.setString(inputValues[2]);
					        if(currentIndex!=0){
								tauField.setString(bayesian.getRateConstant(1));
							}
						//PTD
				          ageField = new TextField("PTD(day):", null, 6, TextField.DECIMAL);
							    	       
							        f.append(ageField);
							        ageField.setString(inputValues[3]);
							        if(currentIndex!=0){
										ageField.setString(bayesian.getWeight(1));
									}
					    //Ct
						   concField = new TextField("Ct(mcg/L):", null, 6, TextField.DECIMAL);
								        f.append(concField);
								        concField.setString(inputValues[4]);
								        if(currentIndex!=0){
											concField.setString(bayesian.getStartCompartment2(1));
										}
						// This group uses genderOptions, already set to No/Yes above, and is
						// stored in genderChoice. After this form, genderChoice answers the
						// diltiazem question. No index is recorded for it.
						genderChoice = new ChoiceGroup("also use diltiazem?", ChoiceGroup.EXCLUSIVE, genderOptions, null);
						f.append(genderChoice);
							}
			
			
			else if(drugName.equals("Theophylline")){
			        // tertiaryList must already exist when Theophylline is chosen, because its
			        // selection picks the form: 0 for IR, 1 for CR, 2 for IV. Any other index
			        // appends nothing, leaving a form with only the commands.
			        if(tertiaryList.getSelectedIndex()==0)//IR Theophylline
			        {
			        f.append(new StringItem("Theophylline IR Estimation:",""));    
			        
			        // IR and CR offer the four salt forms of irSaltOptions. The IV case uses the
			        // two aminophylline forms instead.
			        irSaltFormChoice = new ChoiceGroup("Salt Form?", ChoiceGroup.EXCLUSIVE, irSaltOptions, null);
			        irSaltFormIndex = irSaltFormChoice.getSelectedIndex();
			        irSaltFormChoice.setSelectedIndex(irSaltFormIndex, true);
			        f.append(irSaltFormChoice);	
			        //Gender
			        genderChoice = new ChoiceGroup("Gender?", ChoiceGroup.EXCLUSIVE, genderOptions, null);
			    	    
				        genderIndex = genderChoice.getSelectedIndex();
				        genderChoice.setSelectedIndex(genderIndex, true);
				        f.append(genderChoice);
				        
				        //Age
				        ageField = new TextField("Age(yr):", null, 6, TextField.DECIMAL);
				      	        f.append(ageField);
				        // IR reads slots 0 to 6: age, height, weight, dose, tau, Ts and Cs. Height
				        // comes before weight, unlike the other drugs.
				        ageField.setString(inputValues[0]);
				        if(currentIndex!=0){
							ageField.setString(bayesian.getWeight(1));		
						}
						
				          heightField = new TextField("Ht(cm):", null, 6, TextField.DECIMAL);
				        f.append(heightField);
				        heightField.setString(inputValues[1]);
				        if(currentIndex!=0){
							heightField.setString(bayesian.getHeight(1));		
						}
						
				          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
						       f.append(bodyWeightField);
						        bodyWeightField.setString(inputValues[2]);
						        if(currentIndex!=0){
									bodyWeightField.setString(bayesian.getAge(1));		
								}	       
				        doseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
						        
					        f.append(doseField);
					        doseField.setString(inputValues[3]);
					        if(currentIndex!=0){
								doseField.setString(bayesian.getStartCompartment1(1));
							}
				            //tau
				        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
						       
					        f.append(tauField);
					        tauField.setString(inputValues[4]);
					        if(currentIndex!=0){
								tauField.setString(bayesian.getRateConstant(1));
							}
					        sampleTimeField = new TextField("Ts(hr):", null, 6, TextField.DECIMAL);
									        f.append(sampleTimeField);
									        sampleTimeField.setString(inputValues[5]);
									        if(currentIndex!=0){
												sampleTimeField.setString(bayesian.getSecondaryRate(1));
											}
						       
									   concField = new TextField("Cs(mg/L):", null, 6, TextField.DECIMAL);
								        f.append(concField);
								        concField.setString(inputValues[6]);
								        if(currentIndex!=0){
											concField.setString(bayesian.getStartCompartment2(1));
										}
					        // Smoking and CHF also start at index 0, meaning No, when these
					        // indices are read.
					        smokingChoice = new ChoiceGroup("Smoking?", ChoiceGroup.EXCLUSIVE, smokingOptions, null);
									        smokingIndex = smokingChoice.getSelectedIndex();
									       smokingChoice.setSelectedIndex(smokingIndex, true);
									        f.append(smokingChoice);

									        chfChoice = new ChoiceGroup("CHF?", ChoiceGroup.EXCLUSIVE, chfOptions, null);
									        chfIndex = chfChoice.getSelectedIndex();
									        chfChoice.setSelectedIndex(chfIndex, true);
									        f.append(chfChoice);
			        }
			        else if(tertiaryList.getSelectedIndex()==1)
			        {
			        	// CR reads slots 0 to 5: age, height, weight, dose, tau and Css. No sample
			        	// time field is built, so sampleTimeField keeps any earlier item.
			        	f.append(new StringItem("Theophylline CR Estimation:",""));    
				        
				        irSaltFormChoice = new ChoiceGroup("Salt Form?", ChoiceGroup.EXCLUSIVE, irSaltOptions, null);
				        irSaltFormIndex = irSaltFormChoice.getSelectedIndex();
				        irSaltFormChoice.setSelectedIndex(irSaltFormIndex, true);
				        f.append(irSaltFormChoice);
				        							        
				        							        genderChoice = new ChoiceGroup("Gender?", ChoiceGroup.EXCLUSIVE, genderOptions, null);
				        							    	    
				        								        genderIndex = genderChoice.getSelectedIndex();
				        								        genderChoice.setSelectedIndex(genderIndex, true);
				        								        f.append(genderChoice);
				        								        
				        								        //Age
				        								        ageField = new TextField("Age(yr):", null, 6, TextField.DECIMAL);
				        								        f.append(ageField);
				        								        ageField.setString(inputValues[0]);
				        								        if(currentIndex!=0){
				        															ageField.setString(bayesian.getWeight(1));		
				        														}
				        										
				        										          heightField = new TextField("Ht(cm):", null, 6, TextField.DECIMAL);
				        										        f.append(heightField);
				        										        heightField.setString(inputValues[1]);
				        										        if(currentIndex!=0){
				        																	heightField.setString(bayesian.getHeight(1));		
				        																}
				        												
				        												          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
				        												       f.append(bodyWeightField);
				        												        bodyWeightField.setString(inputValues[2]);
				        												        if(currentIndex!=0){
				        																			bodyWeightField.setString(bayesian.getAge(1));		
				        																		}	       
				        										    
				        										        doseField = new TextField("Dose(mg):", null, 6, TextField.DECIMAL);
				        										        	f.append(doseField);
				        										        doseField.setString(inputValues[3]);
				        										        if(currentIndex!=0){
				        															doseField.setString(bayesian.getStartCompartment1(1));
				        														}
				        											            //tau
				        											        tauField = new TextField("Tau(hr):", null, 6, TextField.DECIMAL);
				        													       f.append(tauField);
				        													        tauField.setString(inputValues[4]);
				        													        if(currentIndex!=0){
				        																		tauField.setString(bayesian.getRateConstant(1));
				        																	}
				        										       
				        										   concField = new TextField("Css(mg/L):", null, 6, TextField.DECIMAL);
				        												       f.append(concField);
				        												        concField.setString(inputValues[5]);
				        												        if(currentIndex!=0){
				        																	concField.setString(bayesian.getStartCompartment2(1));
				        																}

				        											      smokingChoice = new ChoiceGroup("Smoking?", ChoiceGroup.EXCLUSIVE, smokingOptions, null);
				        										        smokingIndex = smokingChoice.getSelectedIndex();
				        										       smokingChoice.setSelectedIndex(smokingIndex, true);
				        										        f.append(smokingChoice);

				        										        chfChoice = new ChoiceGroup("CHF?", ChoiceGroup.EXCLUSIVE, chfOptions, null);
				        										        chfIndex = chfChoice.getSelectedIndex();
				        										        chfChoice.setSelectedIndex(chfIndex, true);
				        										        f.append(chfChoice);
			        }
			        else if(tertiaryList.getSelectedIndex()==2)
			        {
				        // IV reads slots 0 to 7: age, height, weight, LD, Tin, Ro, Ts and Cs. The
				        // salt choice here is stored in administrationGroup and ivSaltFormIndex,
				        // not in irSaltFormChoice.
				        f.append(new StringItem("Theophylline IV Infusion Estimation:",""));
				        
				        administrationGroup = new ChoiceGroup("Salt Form?", ChoiceGroup.EXCLUSIVE, aminophyllineFormOptions, null);
				        ivSaltFormIndex = administrationGroup.getSelectedIndex();
				        administrationGroup.setSelectedIndex(ivSaltFormIndex, true);
				        f.append(administrationGroup);	
						        
						        	genderChoice = new ChoiceGroup("Gender?", ChoiceGroup.EXCLUSIVE, genderOptions, null);
						    	    
							        genderIndex = genderChoice.getSelectedIndex();
							        genderChoice.setSelectedIndex(genderIndex, true);
							        f.append(genderChoice);
								        
								        //Age
								        ageField = new TextField("Age(yr):", null, 6, TextField.DECIMAL);
												        f.append(ageField);
								        ageField.setString(inputValues[0]);
										        if(currentIndex!=0){
															ageField.setString(bayesian.getWeight(1));		
														}
										
										          heightField = new TextField("Ht(cm):", null, 6, TextField.DECIMAL);
										        f.append(heightField);
										        heightField.setString(inputValues[1]);
										        if(currentIndex!=0){
													heightField.setString(bayesian.getHeight(1));		
												}
												
									          bodyWeightField = new TextField("Bw(kg):", null, 6, TextField.DECIMAL);
									        f.append(bodyWeightField);
									        bodyWeightField.setString(inputValues[2]);
									        if(currentIndex!=0){
												bodyWeightField.setString(bayesian.getAge(1));		
											}	       
									        
									      //Ld
									        loadingDoseField = new TextField("LD(mg):", null, 6, TextField.DECIMAL);
																    f.append(loadingDoseField);
									        loadingDoseField.setString(inputValues[3]);
											        if(currentIndex!=0){
																loadingDoseField.setString(bayesian.getClearance(1));		
															}
							              		//Tin       
									tinField = new TextField("Tin(hr):", null, 6, TextField.DECIMAL);
												        f.append(tinField);
									        tinField.setString(inputValues[4]);
											        if(currentIndex!=0){
																tinField.setString(bayesian.getVolume(1));		
															}
																	        
									       //Ro       
									doseField = new TextField("Ro(mg/hr):", null, 6, TextField.DECIMAL);
												        f.append(doseField);
									        doseField.setString(inputValues[5]);
											if(currentIndex!=0){
																doseField.setString(bayesian.getStartCompartment1(1));		
															}
									
											        //Ts
									  sampleTimeField = new TextField("Ts(hr):", null, 6, TextField.DECIMAL);
												        f.append(sampleTimeField);
									        sampleTimeField.setString(inputValues[6]);
											        if(currentIndex!=0){
					
																sampleTimeField.setString(bayesian.getSecondaryRate(1));		
					
															}
												        
									               
											//Cs
									   concField = new TextField("Cs(mg/L):", null, 6, TextField.DECIMAL);
												        f.append(concField);
									        concField.setString(inputValues[7]);
											        if(currentIndex!=0){
		
																concField.setString(bayesian.getStartCompartment2(1));		
		
															}
									        smokingChoice = new ChoiceGroup("Smoking?", ChoiceGroup.EXCLUSIVE, smokingOptions, null);
												        smokingIndex = smokingChoice.getSelectedIndex();
								       smokingChoice.setSelectedIndex(smokingIndex, true);
												        f.append(smokingChoice);
		
												        chfChoice = new ChoiceGroup("CHF?", ChoiceGroup.EXCLUSIVE, chfOptions, null);
												        chfIndex = chfChoice.getSelectedIndex();
								        chfChoice.setSelectedIndex(chfIndex, true);
												        f.append(chfChoice);
			        }
			}
	        
	        // Commands and the listener are attached to each new form, because the form is rebuilt
	        // on every call and carries none from before.
	        f.addCommand(backCommand);
	        f.addCommand(okCommand);
	        f.addCommand(helpCommand);
	        f.setCommandListener(this);
	        display.setCurrent(f);
	        // This is set on every call, whichever branch ran, including when no drug branch
	        // matched.
	        currentScreen = "inputBayesian";
	        
		}

}
